/*
 * Logs the exception message under the SDK's TAG, then reports result -1 with a null CloudBean,
 * matching the failure code used elsewhere.
 */
package com.fenrovio.chat.wallet.sdk.login

import android.util.Log
import com.fenrovio.chat.wallet.sdk.model.CloudBean

private inline fun logDriveDataError(
    sdk: LoginSdk, e: Exception,
    callback: (Int, CloudBean?) -> Unit
) {
    Log.e(sdk.TAG, "error--->${e.message}")
    callback.invoke(-1, null)
}
