/*
 * Suspend helpers that set the view model's blocked flag for a user. Each checks cached user info
 * first and switches to the main dispatcher before writing view model state or calling back.
 */
package com.im.halochat.ui.compose.user.profile

import com.im.halochat.account.AccountHelper
import com.im.halochat.utils.HaloUtils
import com.im.halochat.utils.ToastUtil
import com.im.halochat.utils.UserUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun blockUser(
        viewModel: UserScreenViewModel,
        uid: String,
        onSuccess: () -> Unit
) {
    try {
        val userInfo = UserUtils.getUserInfo(uid)
        // If the user is already blocked, mark them blocked and report success without a network
        // request.
        if (userInfo != null && userInfo.is_blocked == 1) {
            withContext(Dispatchers.Main) {
                viewModel.isBlocked = true
                onSuccess()
            }
        } else {
            val result = AccountHelper.getInstance(HaloUtils.getUserId())
                    .connectionsManager
                    .blockUsers(listOf(uid))
            // Only code 0 counts as success; any other code leaves the flag unchanged and skips
            // onSuccess without a toast.
            if (result.code == 0) {
                withContext(Dispatchers.Main) {
                    viewModel.isBlocked = true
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

suspend fun checkBlockedStatus(
        viewModel: UserScreenViewModel,
        uid: String
) {
    try {
        val userInfo = UserUtils.getUserInfo(uid)
        // Missing user info counts as not blocked, so the flag is reset to false.
        if (userInfo != null && userInfo.is_blocked == 1) {
            withContext(Dispatchers.Main) { viewModel.isBlocked = true }
        } else {
            withContext(Dispatchers.Main) { viewModel.isBlocked = false }
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

suspend fun initialUserState(): UserScreenState = UserScreenState.Empty
