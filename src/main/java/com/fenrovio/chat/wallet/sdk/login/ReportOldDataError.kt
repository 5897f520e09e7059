/*
 * Logs the exception message and reports failure as code −1 with no CloudBean.
 */
package com.fenrovio.chat.wallet.sdk.login

import android.util.Log

import com.fenrovio.chat.wallet.sdk.model.CloudBean

private suspend fun LoginSdk.reportOldDataError(
    e: Exception,
    callback: (Int, CloudBean?) -> Unit
) {
    Log.e(TAG, "error--->" + e.message)
    callback(-1, null)
}
