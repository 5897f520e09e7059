/*
 * Turns a cloud fetch result into a Boolean that resumes a suspended caller. The work runs on the
 * IO dispatcher, so invoke returns at once. Codes other than 1, including -1, resume false. On
 * code 1, the new wallet data is serialized and merged with the cloud data through
 * mergeWalletFromCloud, and the caller resumes with the merge result.
 */
package com.im.halochat.ui.compose.walletnew

import com.fenrovio.chat.wallet.sdk.model.CloudBean
import com.fenrovio.chat.wallet.sdk.model.WalletAccountBean
import com.im.halochat.utils.GsonTools
import com.im.halochat.utils.LogUtil
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 同步回调
 */
internal class SyncWithMergeCallback(
    private val deleteWalletId: List<String>,
    private val deleteAccountId: List<String>,
    private val newWalletData: WalletAccountBean,
    private val continuation: CancellableContinuation<Boolean>
) : Function2<Int, CloudBean?, Unit> {

    override fun invoke(code: Int, cloudBean: CloudBean?) {
        GlobalScope.launch(Dispatchers.IO) {
            try {
                if (code == -1) {
                    LogUtil.e("HaloWalletSdkExt", "syncWithMerge: Google Drive error", true)
                    // The empty onCancellation lambda does nothing if the waiting caller was
                    // cancelled.
                    continuation.resume(false) { }
                    return@launch
                }

                // Any code other than 1 or -1, such as 0, is logged as missing cloud data.
                if (code != 1) {
                    LogUtil.e(
                        "HaloWalletSdkExt",
                        "syncWithMerge: No cloud data (code: $code)",
                        true
                    )
                    continuation.resume(false) { }
                    return@launch
                }

                LogUtil.e("HaloWalletSdkExt", "syncWithMerge: Fetched cloud data successfully", true)

                // Prepare json string for merge
                val jsonStr = if (deleteWalletId.isEmpty() && deleteAccountId.isEmpty()) {
                    // No deletions, serialize as is
                    GsonTools.toJson(newWalletData)
                } else {
                    // Has deletions, update bean
                    val updatedBean = newWalletData.copy(
                        deleteAccountId = deleteAccountId,
                        deleteWalletId = deleteWalletId
                    )
                    // The copy sets both deletion lists whenever either one is non-empty, so an
                    // empty list is serialized next to a filled one.
                    GsonTools.toJson(updatedBean)
                }

                // The password comes from newWalletData itself, and cloudBean is passed on as
                // received, possibly null.
                val result = HaloWalletSdkExt.mergeWalletFromCloud(
                    cloudBean,
                    jsonStr,
                    newWalletData.password,
                    newWalletData
                )

                continuation.resume(result) { }
            } catch (e: Exception) {
                LogUtil.e("HaloWalletSdkExt", "syncWithMerge: Exception - ${e.message}", true, e)
                // Exceptions from serialization or merging resume false, so the waiting caller is
                // not left suspended.
                continuation.resume(false) { }
            }
        }
    }
}
