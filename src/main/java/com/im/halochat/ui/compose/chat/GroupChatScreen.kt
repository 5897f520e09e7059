/*
 * Shows one group's chat: it reads the session, start sequence and forwarded messages passed
 * through the route, sets up the view model once per chat id, then renders the shared chat content
 * under the group's title. Nothing is drawn until the view model holds a session.
 */
package com.im.halochat.ui.compose.chat

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.lifecycle.viewmodel.compose.viewModel
import com.im.halochat.extension.getObject
import com.im.halochat.extension.pushWithObject
import com.im.halochat.sdk.bean.Session
import com.im.halochat.ui.compose.chat.viewmodel.GroupChatViewModel
import com.im.halochat.ui.compose.chat.viewmodel.collectForwardMessages
import com.im.halochat.ui.compose.compositionLocal.LocalNavController
import com.im.halochat.ui.compose.navhost.Destinations

/**
 * The chat of a group. The session comes from the route's "session" object, like the single chat.
 */
@Composable
fun GroupChatScreen(vm: GroupChatViewModel = viewModel()) {
    val navController = LocalNavController.current
    // The route's objects are one-shot: read them once per entry.
    val session = remember { navController.getObject<Session>("session") }
    val sequence = remember { navController.getObject<Long>("sequence") }
    val forward = remember { navController.getObject<List<Pair<String, String>>>("forwardMessages") }
    val forwardCombine = remember { navController.getObject<Boolean>("forwardCombine") }
    // The chat_id check skips setup when vm already holds this chat, so initSession,
    // queryGroupInfo and forwarding run only once per chat.
    LaunchedEffect(session?.chat_id) {
        if (session != null && vm.sessionBean?.chat_id != session.chat_id) {
            vm.initSession(session, sequence)
            vm.queryGroupInfo(session)
            forward?.let {
                collectForwardMessages(vm, it, forwardCombine)
            }
        }
    }
    // Draws nothing until initSession has set sessionBean.
    val current = vm.sessionBean ?: return
    // The title falls back from a non-empty group name to the session name to an empty string; the
    // subtitle stays blank for zero members, while 5 members show as "5".
    ChatScreenContent(
        vm = vm,
        title = vm.groupData?.group_name?.takeIf { it.isNotEmpty() } ?: current.name ?: "",
        subtitle = if (vm.groupMembers > 0) vm.groupMembers.toString() else "",
        isGroup = true,
        groupStatus = vm.groupStatus,
        onTitleClick = {
            navController.pushWithObject(Destinations.GroupSettingsScreen.route, "session", current)
        }
    )
}
