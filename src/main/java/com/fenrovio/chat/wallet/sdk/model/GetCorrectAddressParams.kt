/*
 * Single-field parameter object that carries one non-null address string.
 */
package com.fenrovio.chat.wallet.sdk.model

data class GetCorrectAddressParams(
    val address: String
)
