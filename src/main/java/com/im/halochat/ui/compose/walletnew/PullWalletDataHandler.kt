/*
 * Turns a wallet-SDK callback that takes a result code and an optional CloudBean into the outcome
 * of a suspended Boolean continuation. Code 1 with a non-empty account list starts a merge of the
 * cloud wallet with the local wallet account on the IO dispatcher, then resumes with the merge
 * result. Every other path, including a thrown exception during the merge, logs and resumes with
 * false. Each branch resumes exactly once.
 */
package com.im.halochat.ui.compose.walletnew

import com.fenrovio.chat.wallet.sdk.HaloWalletSdk
import com.fenrovio.chat.wallet.sdk.model.CloudBean
import com.im.halochat.utils.GsonTools
import com.im.halochat.utils.LogUtil
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class PullWalletDataHandler(
    private val continuation: CancellableContinuation<Boolean>
) : (Int, CloudBean?) -> Unit {
    override fun invoke(code: Int, bean: CloudBean?) {
        when (code) {
            -1 -> {
                LogUtil.e("HaloWalletSdkExt", "pullWalletData: Google Drive error", true)
                // The empty trailing lambda is the onCancellation handler, so cancellation needs
                // no cleanup here.
                continuation.resume(false) { }
            }
            1 -> {
                val wallet = bean?.wallet
                val accounts = wallet?.accounts
                if (bean != null && accounts != null && accounts.isNotEmpty()) {
                    // The merge runs in a detached coroutine, so invoke returns before the
                    // continuation is resumed.
                    GlobalScope.launch(Dispatchers.IO) {
                        try {
                            val localAccount = HaloWalletSdk.instance.getWalletAccount()
                            val localJson = GsonTools.toJson(localAccount)
                            // Passes the local account three ways: as JSON, its password and the
                            // object itself, which may be null.
                            val mergeResult = HaloWalletSdkExt.mergeWalletFromCloud(
                                bean, localJson, localAccount?.password, localAccount
                            )
                            continuation.resume(mergeResult) { }
                        } catch (e: Exception) {
                            LogUtil.e(
                                "HaloWalletSdkExt",
                                "pullWalletData exception: ${e.message}",
                                true,
                                e
                            )
                            continuation.resume(false) { }
                        }
                    }
                } else {
                    LogUtil.e("HaloWalletSdkExt", "pullWalletData: No wallet data in cloud", true)
                    continuation.resume(false) { }
                }
            }
            else -> {
                LogUtil.e("HaloWalletSdkExt", "pullWalletData: No data found (code: $code)", true)
                continuation.resume(false) { }
            }
        }
    }

}
