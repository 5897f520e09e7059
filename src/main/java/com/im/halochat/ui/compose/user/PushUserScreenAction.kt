/*
 * Opens the user profile screen for a search result. It passes the converted user info and a flag
 * marking the entry as not coming from a chat.
 */
package com.im.halochat.ui.compose.user

import androidx.navigation.NavController
import com.im.halochat.extension.pushWithObjects
import com.im.halochat.ui.compose.message.bean.SearchUserInfoBean
import com.im.halochat.ui.compose.navhost.Destinations

fun pushUserScreen(navController: NavController, item: SearchUserInfoBean) {
    val route = Destinations.UserScreenScreen.route
    val map = mutableMapOf<String, Any>()
    map["UserInfo"] = item.toUserInfo()
    // The destination reads these values from the map by their string keys.
    map["isFromChat"] = false
    navController.pushWithObjects(route, map)
}
