/*
 * Wraps a list of TokenPriceBean quotes as one result object.
 */
package com.fenrovio.chat.wallet.sdk.model

data class TokenPriceResult(val list: List<TokenPriceBean>)
