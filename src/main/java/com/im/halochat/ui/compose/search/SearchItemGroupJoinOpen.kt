/*
 * Opens the group join screen, handing the group info to that route under the key "groupInfo"
 * through pushWithObject.
 */
package com.im.halochat.ui.compose.search

import androidx.navigation.NavController
import com.im.halochat.extension.pushWithObject
import com.im.halochat.ui.compose.bean.GroupInfoBean
import com.im.halochat.ui.compose.navhost.Destinations

/**
 * 功能：加入群聊.
 */
internal suspend fun openGroupJoin(navController: NavController, groupInfo: GroupInfoBean) {
    navController.pushWithObject(Destinations.GroupJoinScreen.route, "groupInfo", groupInfo)
}
