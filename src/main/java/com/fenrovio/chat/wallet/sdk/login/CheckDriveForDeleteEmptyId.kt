/*
 * Reports true to the callback exactly when the id is null or empty.
 */
package com.fenrovio.chat.wallet.sdk.login

class CheckDriveForDeleteEmptyId(
    private val callback: (Boolean) -> Unit,
    private val id: String?
) {
    suspend operator fun invoke() {
        callback.invoke(id == null || id.isEmpty())
    }
}
