/*
 * Carries a single required, non-null password with no default value.
 */
package com.fenrovio.chat.wallet.sdk.model

data class CreateAccountParams(
    val password: String
)
