/*
 * Unblocks a single user through the current account's connections manager and hands the outcome
 * to the view model on the main thread: applyUnblocked on success, showUnblockError when the call
 * throws.
 */
package com.im.halochat.ui.compose.user.profile

import com.im.halochat.account.AccountHelper
import com.im.halochat.sdk.bean.ReqResult
import com.im.halochat.utils.HaloUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

//---------------------------------------------------------------
// 解除拉黑
//---------------------------------------------------------------
internal suspend fun UserScreenViewModel.unblockUserAndNotify(
    uid: String,
    onSuccess: () -> Unit
) {
    try {
        val currentAccount = AccountHelper.getInstance(HaloUtils.getUserId())
        val response: ReqResult = currentAccount.connectionsManager.unblockUsers(listOf(uid))

        // Only code 0 counts as success; any other code returns quietly, with neither the callback
        // nor an error shown.
        if (response.code == 0) {
            withContext(Dispatchers.Main) {
                applyUnblocked(this@unblockUserAndNotify, onSuccess)
            }
        }
    }catch (e: Exception){
        withContext(Dispatchers.Main) {
            showUnblockError(e)
        }
        e.printStackTrace()
    }

}
