/*
 * Reports false to the callback and does no other work.
 */
package com.fenrovio.chat.wallet.sdk.login

class CheckDriveForDeleteFailed(
    private val callback: (Boolean) -> Unit
) {
    suspend operator fun invoke() { callback.invoke(false) }
}
