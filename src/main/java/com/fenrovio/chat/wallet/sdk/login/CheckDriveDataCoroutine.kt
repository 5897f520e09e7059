/*
 * Reads a cloud backup from the Drive app-data folder, parses it as a CloudBean and reports the
 * outcome through one LoginSdk helper, always switched to the main thread. The steps run in order:
 * service check, file lookup, download, parse, account check. Each early exit calls its own helper
 * and returns, and any thrown exception goes to the error helper.
 */
package com.fenrovio.chat.wallet.sdk.login

import android.content.Context
import android.util.Log
import com.fenrovio.chat.wallet.sdk.model.CloudBean
import com.fenrovio.chat.wallet.sdk.utils.JsonUtil
import java.io.ByteArrayOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun LoginSdk.checkDriveDataCoroutine(
    activity: Context,
    callback: (Int, CloudBean?) -> Unit
) {
    try {
        if (mDriveService == null) {
            withContext(Dispatchers.Main) { checkDriveDataInitService(callback) }
            return
        }
        val filename = getCloudFileName()
        val drive = mDriveService!!
        val fileId = findFileId(drive, "appDataFolder", filename)
        Log.e(TAG, "file id  -> $fileId ")
        // A null, empty or "failed" id skips the download and is passed on to the not-found
        // helper.
        if (fileId.isNullOrEmpty() || fileId == "failed") {
            withContext(Dispatchers.Main) { checkDriveDataFileFound(fileId, this@checkDriveDataCoroutine, activity, callback) }
            return
        }
        val outputStream = ByteArrayOutputStream()
        mDriveService!!.files().get(fileId).executeMediaAndDownloadTo(outputStream)
        val outstr = outputStream.toString()
        // Bad JSON is logged and turned into null, so it ends in the no-accounts path rather than
        // the error path.
        val parsed: Any? = try {
            JsonUtil.toBean(outstr, CloudBeanTypeToken().type)
        } catch (e: Exception) {
            Log.e("HaloWalletGson", "parse error: " + e.message)
            null
        }
        // A non-null result that is not a CloudBean throws here and is caught below.
        val userinfo = parsed as CloudBean?
        val result = userinfo?.wallet?.accounts
        if (result.isNullOrEmpty()) {
            withContext(Dispatchers.Main) { checkDriveDataNoAccounts(callback) }
            return
        }
        withContext(Dispatchers.Main) { checkDriveDataAccounts(callback, userinfo) }
    } catch (e: Exception) {
        withContext(Dispatchers.Main) { checkDriveDataError(this@checkDriveDataCoroutine, e, callback) }
    }
}
