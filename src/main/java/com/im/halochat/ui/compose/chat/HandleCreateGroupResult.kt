/*
 * Acts on the result of a group-creation request. When a session comes back, it pops to home and
 * opens that group's chat, passing on the forward and share data held in the view model.
 * Separately, it shows a toast when any members failed to join. The two checks are independent, so
 * one result can both navigate and warn.
 */
package com.im.halochat.ui.compose.chat

import androidx.navigation.NavController
import com.im.halochat.R
import com.im.halochat.extension.popTo
import com.im.halochat.extension.pushWithObjects
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.sdk.bean.CreateGroupResult
import com.im.halochat.sdk.bean.ReqResultT
import com.im.halochat.ui.compose.chat.viewmodel.CreateGroupScreenVM
import com.im.halochat.ui.compose.navhost.Destinations
import com.im.halochat.utils.ToastUtil

suspend fun handleCreateGroupResult(
    result: ReqResultT<CreateGroupResult?>?,
    navController: NavController,
    vm: CreateGroupScreenVM,
) {
    // A null result, null data or null session skips navigation.
    result?.data?.session?.let {
        navController.popTo("home")
        // Forwarded messages are sent as cli_msg_id to chat_id pairs, and entries without a
        // cli_msg_id are dropped.
        navController.pushWithObjects(
            Destinations.GroupChatScreen.route,
            mapOf(
                "session" to it,
                "forwardMessages" to vm.forwardMessages?.mapNotNull { m ->
                    m.cli_msg_id?.to(m.chat_id)
                },
                "forwardCombine" to vm.forwardCombine,
                "shareMessage" to vm.shareMsg,
            ),
        )
    }
    result?.data?.fail_group_ids?.let {
        if (it.isNotEmpty()) {
            ToastUtil.show(LanguageUtils.getUiStringCommon(R.string.a_some_members_failed_to_join))
        }
    }
}
