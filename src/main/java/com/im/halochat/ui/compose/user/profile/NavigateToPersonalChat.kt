/*
 * Opens a one-to-one chat from a profile. It builds a Session from the current user info and hands
 * it to SessionUtils with fromProfile set.
 */
package com.im.halochat.ui.compose.user.profile

import androidx.compose.runtime.State
import androidx.navigation.NavController
import com.im.halochat.sdk.bean.Session
import com.im.halochat.sdk.bean.UserInfo
import com.im.halochat.ui.login.bean.UserInfoBean
import com.im.halochat.utils.SessionUtils

suspend fun navigateToPersonalChat(navController: NavController,userInfoBean: State<UserInfoBean>) {
    // Null fields fall back to empty strings; the target chat id is derived from user_id by
    // SessionUtils.getChatId.
    val targetIm= SessionUtils.getChatId(userInfoBean.value.user_id ?: "")
    val name= userInfoBean.value.name ?: ""
    val avatar= userInfoBean.value.avatar ?: ""
    val avatarColor= userInfoBean.value.avatar_color ?: ""
    val chatId= userInfoBean.value.user_id ?: ""
    val userName= userInfoBean.value.username ?: ""
    // Here user_id is the raw value, while the navigation below uses the derived targetIm.
    val userInfo= UserInfo(avatar=userInfoBean.value.avatar?:"", avatar_color = userInfoBean.value.avatar_color ?: "", name = userInfoBean.value.name ?:"", user_id = chatId, username = userName)
    val session= Session(avatar = avatar, avatar_color = avatarColor, name = name, user_info = userInfo)
    SessionUtils.navigateToSingleChat(
        navController = navController,
        chatId = targetIm,
        session = session,
        fromProfile = true,
    )
}
