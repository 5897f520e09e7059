/*
 * Uploads a JSON payload to the Drive app-data space and reports the outcome through a Boolean
 * callback. createFile supplies the local file, a name query finds an existing copy, and that copy
 * is overwritten or a new one is created.
 */
package com.fenrovio.chat.wallet.sdk.login

import android.content.Context
import android.util.Log

import com.google.api.client.http.FileContent
import com.google.api.services.drive.model.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun LoginSdk.createDriveFile(
    json: String,
    fileName: String,
    context: Context,
    callback: (Boolean) -> Unit
) {
    // The Drive calls block, so they run on the IO dispatcher; the block's last expression, file,
    // becomes its result.
    val file = withContext(Dispatchers.IO) {
        var file: File? = null
        // file is set only inside this callback, and only when both the local file and
        // mDriveService are present.
        this@createDriveFile.createFile(json, fileName, context) {
            if (it != null) {
                val fileContent = FileContent("application/json", it)
                if (mDriveService != null) {
                    try {
                        // Matches the exact name inside appDataFolder and skips trashed copies, so
                        // a trashed file is never updated.
                        val query = """
                                            'appDataFolder' in parents and 
                                            name='$fileName' and 
                                            trashed=false
                                        """.trimIndent()

                        val fileList = mDriveService!!.files().list()
                            .setQ(query)
                            .setSpaces("appDataFolder")
                            .setFields("files(id)")
                            .execute()
                        // When several files share the name, only the first listed one is touched.
                        val fileId = fileList.files.firstOrNull()?.id
                        // Overwrite the existing app-data file, otherwise create a new one
                        file = if (!fileId.isNullOrBlank()) {
                            Log.e(TAG, "file update id  -> $fileId ")
                            mDriveService!!.files().update(
                                fileId,
                                null,
                                fileContent
                            ).setFields("id").execute()
                        } else {
                            Log.e(TAG, "file create -> success")
                            val fileMetadata = File()
                            fileMetadata.name = fileName
                            fileMetadata.parents =
                                listOf("appDataFolder")
                            // Only the id field is requested back, and it is logged on success.
                            mDriveService!!.files().create(fileMetadata, fileContent)
                                .setFields("id").execute()
                        }
                    } catch (e: Exception) {
                        // A failed request is printed and swallowed, so file stays null and the
                        // callback gets false.
                        e.printStackTrace()
                    }
                }
            }
        }
        file
    }

    if (file == null) {
        callback(false)
    } else {
        Log.e(TAG, "id--->" + file.id)
        callback(true)
    }
}
