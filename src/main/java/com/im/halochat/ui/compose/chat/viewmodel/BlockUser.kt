/*
 * Blocks one user through the current account's connections manager. On a zero result code, it
 * marks the view model as blocked, disables input, shows a toast and runs the callback, all on the
 * main dispatcher.
 */
package com.im.halochat.ui.compose.chat.viewmodel

import com.im.halochat.R
import com.im.halochat.account.AccountHelper
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.utils.HaloUtils
import com.im.halochat.utils.ToastUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun blockUser(targetUid: String, viewModel: SingleChatViewModel, onSuccess: () -> Unit) {
    try {
        val result =
            AccountHelper.getInstance(HaloUtils.getUserId())
                .connectionsManager
                .blockUsers(listOf(targetUid))
        // A nonzero code ends the call silently, with no state change, no toast and no callback.
        if (result.code == 0) {
            withContext(Dispatchers.Main) {
                viewModel.isBlockedByMe = true
                // -2: input disabled because the user is blocked
                viewModel.inputStatus = -2
                ToastUtil.show(LanguageUtils.getUiStringCommon(R.string.a_user_blocked))
                onSuccess()
            }
        }
    } catch (e: Exception) {
        // Exceptions are reported through a toast and printed; the view model is left unchanged.
        withContext(Dispatchers.Main) {
            ToastUtil.show(e.message.toString())
        }
        e.printStackTrace()
    }
}
