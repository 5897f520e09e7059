/*
 * Navigates to the group join screen and passes the GroupInfoBean as an object argument under the
 * key groupInfo.
 */
package com.im.halochat.ui.compose.navhost

import androidx.navigation.NavController

import com.im.halochat.extension.pushWithObject
import com.im.halochat.ui.compose.bean.GroupInfoBean

internal fun openGroupJoin(navController: NavController, bean: GroupInfoBean) {
    navController.pushWithObject(
        route = Destinations.GroupJoinScreen.route,
        key = "groupInfo",
        value = bean
    )
}
