/*
 * Click handler that opens a chat for one session: SessionUtils.isGroup picks the group or the
 * single chat route, and in both cases the session is passed to pushWithObject under the key
 * "session".
 */
package com.im.halochat.ui.compose.message

import androidx.navigation.NavController

import com.im.halochat.extension.pushWithObject
import com.im.halochat.sdk.bean.Session
import com.im.halochat.ui.compose.navhost.Destinations
import com.im.halochat.utils.SessionUtils

class OpenChatAction(
    private val item: Session,
    private val navController: NavController
) : () -> Unit {
    override fun invoke() {
        if (SessionUtils.isGroup(item)) {
            navController.pushWithObject(
                Destinations.GroupChatScreen.route,
                "session",
                item
            )
        } else {
            navController.pushWithObject(
                Destinations.SingleChatScreen.route,
                "session",
                item
            )
        }
    }
}
