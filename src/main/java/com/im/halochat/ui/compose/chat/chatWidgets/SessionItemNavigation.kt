/*
 * Opens the group chat for a session item by its group id, passing an empty string when the id is
 * null.
 */
package com.im.halochat.ui.compose.chat.chatWidgets

import androidx.navigation.NavController
import com.im.halochat.ui.compose.bean.GroupInfoBean
import com.im.halochat.utils.SessionUtils

internal suspend fun navigateSessionItemToGroupChat(
    navController: NavController,
    item: GroupInfoBean,
) {
    SessionUtils.navigateToGroupChat(navController, item.gid ?: "")
}
