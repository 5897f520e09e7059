/*
 * Logs the exception message, then passes code -1 and null to the callback.
 */
package com.fenrovio.chat.wallet.sdk.login

import android.util.Log
import com.fenrovio.chat.wallet.sdk.model.CloudBean

suspend fun LoginSdk.reportDeleteContactsError(e: Exception, callback: (Int, CloudBean?) -> Unit) {
    Log.e(TAG, "error--->" + e.message)
    callback(-1, null)
}
