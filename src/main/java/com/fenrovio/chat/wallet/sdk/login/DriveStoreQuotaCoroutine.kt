/*
 * Asks the Drive service for its storage quota and passes the remaining bytes, limit minus usage,
 * to the callback on the main thread; any exception passes 0 instead.
 */
package com.fenrovio.chat.wallet.sdk.login

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DriveStoreQuotaCoroutine(
    private val sdk: LoginSdk,
    private val callback: (Long) -> Unit,
) {
    suspend fun execute() {
        try {
            // The !! throws when no Drive service is set; the catch then reports 0.
            val drive = sdk.mDriveService!!
            val about = drive.about().get().setFields("storageQuota").execute()
            val storageQuota = about.storageQuota
            withContext(Dispatchers.Main) {
                storageQuota?.let {
                    // For example, limit 15000 and usage 4000 gives 11000; a null quota calls
                    // nothing.
                    callback(it.limit - it.usage)
                }
            }
        }catch (e: Exception) {
            withContext(Dispatchers.Main) {
                callback(0)
            }
        }
    }
}
