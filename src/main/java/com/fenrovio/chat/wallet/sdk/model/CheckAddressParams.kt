/*
 * Pairs a chain type with an address, both non-null strings.
 */
package com.fenrovio.chat.wallet.sdk.model

data class CheckAddressParams(
    val chainType: String,
    val address: String
)
