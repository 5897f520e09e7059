/*
 * Always reports false to the callback without checking anything else.
 */
package com.fenrovio.chat.wallet.sdk.login

class CheckDriveForDeleteNotFound(
    private val callback: (Boolean) -> Unit
) {
    suspend operator fun invoke() { callback.invoke(false) }
}
