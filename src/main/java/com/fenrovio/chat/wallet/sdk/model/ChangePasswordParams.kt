/*
 * Carries the old and new password as two non-null strings.
 */
package com.fenrovio.chat.wallet.sdk.model

data class ChangePasswordParams(
    val oldPassword: String,
    val newPassword: String
)
