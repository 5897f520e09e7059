/*
 * Asks the server to unblock one user and, on code 0, restores the chat's input state and then
 * runs the callback on the main thread. Any exception is shown as a toast on the main thread and
 * its stack trace is printed.
 */
package com.im.halochat.ui.compose.chat.viewmodel

import com.im.halochat.account.AccountHelper
import com.im.halochat.utils.HaloUtils
import com.im.halochat.utils.ToastUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun unblockUser(targetUid: String, model: SingleChatViewModel, onSuccess: () -> Unit) {
    try {
        val account = AccountHelper.getInstance(HaloUtils.getUserId())
        account.connectionsManager.unblockUsers(listOf<String>(targetUid)).apply {
            // Any other code ends silently, without a toast and without calling onSuccess.
            if (this.code == 0) {
                withContext(Dispatchers.Main) {
                    model.restoreInputStatus()
                    onSuccess()
                }
            }
        }
    } catch (e: Exception) {
        withContext(Dispatchers.Main) {
            ToastUtil.show(e.message.toString())
        }
        e.printStackTrace()
    }
}
