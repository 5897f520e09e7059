/*
 * Wraps a single non-null password string in a data class.
 */
package com.fenrovio.chat.wallet.sdk.model

data class CheckAccountPassword(
    val password: String
)
