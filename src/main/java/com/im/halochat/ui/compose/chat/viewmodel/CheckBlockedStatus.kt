/*
 * Syncs the view model's blocked flag and input status with the user's is_blocked value.
 */
package com.im.halochat.ui.compose.chat.viewmodel

import com.im.halochat.sdk.bean.UserInfo

fun checkBlockedStatus(userInfo: UserInfo?, viewModel: SingleChatViewModel) {
    when {
        userInfo?.is_blocked == 1 -> {
            viewModel.isBlockedByMe = true
            viewModel.inputStatus = -2
        }
        // A null userInfo also reaches this branch; it restores input only if a block was
        // recorded.
        viewModel.isBlockedByMe || viewModel.inputStatus == -2 -> {
            viewModel.restoreInputStatus()
        }
        else -> { /* 无需处理 */ }
    }
}
