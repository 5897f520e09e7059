/*
 * Shows a one-to-one chat: reads the opened session and optional extras from the navigation
 * controller, sets up the view model once per chat id, then draws the shared chat content. Setup
 * fills the session, display name, send status, block and friend checks, and forwards any pending
 * messages. Tapping the title opens the settings screen with that session.
 */
package com.im.halochat.ui.compose.chat

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.lifecycle.viewmodel.compose.viewModel
import com.im.halochat.extension.getObject
import com.im.halochat.extension.pushWithObject
import com.im.halochat.sdk.bean.Session
import com.im.halochat.ui.compose.chat.viewmodel.SingleChatViewModel
import com.im.halochat.ui.compose.chat.viewmodel.collectForwardMessages
import com.im.halochat.ui.compose.compositionLocal.LocalNavController
import com.im.halochat.ui.compose.navhost.Destinations
import com.im.halochat.utils.SessionUtils

/**
 * The chat with one user. The session comes from the route's "session" object (and optionally
 * "sequence" to open at, "forwardMessages"/"forwardCombine" to forward into this chat).
 */
@Composable
fun SingleChatScreen(vm: SingleChatViewModel = viewModel()) {
    val navController = LocalNavController.current
    // The route's objects are one-shot: read them once per entry.
    val session = remember { navController.getObject<Session>("session") }
    val sequence = remember { navController.getObject<Long>("sequence") }
    val forward = remember { navController.getObject<List<Pair<String, String>>>("forwardMessages") }
    val forwardCombine = remember { navController.getObject<Boolean>("forwardCombine") }
    LaunchedEffect(session?.chat_id) {
        // Skips setup when the view model already holds this chat, so recomposition does not
        // re-run initialisation or forward the messages twice.
        if (session != null && vm.sessionBean?.chat_id != session.chat_id) {
            vm.initSession(session, sequence)
            // A chat id that yields no peer id becomes an empty string, which still goes to the
            // block and friend checks.
            val peer = SessionUtils.getSingleUerId(session.chat_id) ?: ""
            vm.sessionUsername = session.user_info?.username ?: session.name ?: ""
            vm.setSendStatus(session)
            vm.checkBlockedStatus(peer)
            vm.checkFriend(peer)
            forward?.let {
                collectForwardMessages(vm, it, forwardCombine)
            }
        }
    }
    // Draws nothing until sessionBean is set, for example when the route carried no session.
    val current = vm.sessionBean ?: return
    ChatScreenContent(
        vm = vm,
        title = vm.sessionUsername.ifEmpty { current.name ?: "" },
        subtitle = "",
        isGroup = false,
        onTitleClick = {
            navController.pushWithObject(Destinations.PersonalChatSettingsScreen.route, "session", current)
        }
    )
}
