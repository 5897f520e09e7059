/*
 * Logs the id at error level under the SDK tag, then reports true to the callback.
 */
package com.fenrovio.chat.wallet.sdk.login

import android.util.Log

class CheckDriveForDeleteSuccess(
    private val sdk: LoginSdk,
    private val id: String?,
    private val callback: (Boolean) -> Unit
) {
    suspend operator fun invoke() { Log.e(sdk.TAG, "file delete success  -> $id ")
        callback.invoke(true) }
}
