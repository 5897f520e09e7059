/*
 * Writes the account info from LoginSdk to a named file in the Drive appDataFolder and reports an
 * Int status. It sends -1 when the Drive service is missing, when the account info is blank, or
 * when any step throws. It sends 1 from the createFile callback.
 */
package com.fenrovio.chat.wallet.sdk.login

import android.content.Context
import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class UploadDriveDataCoroutine(
    private val sdk: LoginSdk,
    private val context: Context,
    private val callback: (Int) -> Unit,
) {
    suspend fun execute() {
        try {
            // Checking this first keeps the later !! on the service from throwing.
            if (sdk.mDriveService == null) {
                withContext(Dispatchers.Main) {
                    callback(-1)
                }
                return
            }
            val fileName = sdk.getCloudFileName()
            Log.e(sdk.TAG, "GOOGLE_FILE_NAME  -> ${LoginConstant.GOOGLE_FILE_NAME} ")
            Log.e(sdk.TAG, "getCurrentIdToken256  -> ${sdk.getCurrentIdToken256()} ")

            Log.e(sdk.TAG, "file fileName  -> $fileName ")
            // The found id is only logged; createFile gets the file name, not this id.
            val fileId = sdk.findFileId(sdk.mDriveService!!, "appDataFolder", fileName)
            Log.e(sdk.TAG, "file id  -> $fileId ")
            // Upload runs only when account info is non-null and not blank; otherwise -1 is
            // reported on the main thread.
            val accountInfo = sdk.getAccountInfo()
            if (accountInfo.isNullOrBlank()) {
                withContext(Dispatchers.Main) {
                    callback(-1)
                }
                return
            }
            accountInfo?.let { it ->
                if (it.isNotBlank()) {
                    sdk.createFile(context, it, fileName) { check ->
                        Log.e(sdk.TAG, "uploadDriveData success--->" + check)
                        // The check value is only logged; the status passed on is always 1.
                        callback(1)
                    }
                }
            }
        } catch (e: Exception) {
            // Failures in the name lookup, file search, account read or createFile call all end
            // here with -1.
            withContext(Dispatchers.Main) {
                Log.e(sdk.TAG, "error--->" + e.message)
                callback(-1)
            }
        }
    }
}
