/*
 * Wraps one address string that stays null when none is supplied.
 */
package com.fenrovio.chat.wallet.sdk.model

data class CorrectAddressResult(
    val address: String? = null,
)
