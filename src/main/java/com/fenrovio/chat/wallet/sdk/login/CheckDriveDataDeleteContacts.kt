/*
 * Strips contacts from the CloudBean backup in the Drive app data folder: it finds the file by
 * sdk.cloudFileName, downloads and parses it, stores a contacts-free copy through putAccountInfo,
 * then calls uploadDriveData. Each callback result is delivered on the main thread.
 */
package com.fenrovio.chat.wallet.sdk.login

import android.content.Context
import android.util.Log
import com.google.gson.reflect.TypeToken
import com.fenrovio.chat.wallet.sdk.internal.GsonTools
import com.fenrovio.chat.wallet.sdk.model.CloudBean
import com.fenrovio.chat.wallet.sdk.utils.JsonUtil
import java.io.ByteArrayOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CheckDriveDataDeleteContacts(
    private val sdk: LoginSdk,
    private val callback: (Int, CloudBean?)->Unit,
    private val activity: Context,
    private val appName: String
) {
    suspend operator fun invoke() {
        try {
            // With no Drive service nothing can be looked up, so the unavailable helper runs and
            // invoke returns early.
            if (sdk.mDriveService == null) {
                withContext(Dispatchers.Main) { driveServiceUnavailable(callback) }
                return
            }
            val fileName = sdk.cloudFileName
            val fileId = sdk.findFileId(sdk.mDriveService!!, "appDataFolder", fileName)
            Log.e(sdk.TAG, "file id  -> $fileId ")
            // A null or empty id, or the value "failed", takes the else branch, which reports (0,
            // null).
            if (fileId?.isNotEmpty() == true && fileId != "failed") {
                val outputStream = ByteArrayOutputStream()
                sdk.mDriveService!!.files().get(fileId)
                    .executeMediaAndDownloadTo(outputStream)
                val json = outputStream.toString()
                // A parse error is logged and yields null, so it ends the same way as a backup
                // that has no contacts.
                val bean: CloudBean? =
                    try { JsonUtil.toBean(json, object : TypeToken<CloudBean>() {}.type) }
                    catch (e: Exception) { Log.e("HaloWalletGson", "parse error: ${e.message}"); null }
                if (bean?.contacts == null || bean.contacts!!.isEmpty()) {
                    withContext(Dispatchers.Main) { contactsUnavailable(callback) }
                    return
                }
                sdk.putAccountInfo(
                    GsonTools.toJson(CloudBean(wallet = bean.wallet, contacts = null))
                )
                // Account info is reset to an empty string only in the upload's completion block,
                // which then relaunches on the main thread to report.
                sdk.uploadDriveData(activity, appName) {
                    sdk.putAccountInfo("")
                    GlobalScope.launch(Dispatchers.Main) { uploadFinished(callback) }
                }
            } else withContext(Dispatchers.Main) { callback.invoke(0, null) }
        } catch (e: Exception) {
            // An exception from the lookup, the download or the upload call goes to
            // reportDriveError on the main thread.
            withContext(Dispatchers.Main) { reportDriveError(sdk, e, callback) }
        }
    }
}
