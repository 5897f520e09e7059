/*
 * Groups an accounts string with an old and a new password; all three are immutable and default to
 * null.
 */
package com.fenrovio.chat.wallet.sdk.model

data class ReencryptAccountsParams(
    val accounts: String? = null,
    val oldPassword: String? = null,
    val newPassword: String? = null
)
