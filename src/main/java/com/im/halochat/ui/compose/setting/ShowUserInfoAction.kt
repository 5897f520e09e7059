/*
 * Handles a tap on a blocked-user row. Each time it is called, it converts the captured user with
 * toUserInfo and pushes the user screen route with that object.
 */
package com.im.halochat.ui.compose.setting

import androidx.navigation.NavController
import com.im.halochat.extension.pushWithObjects
import com.im.halochat.ui.compose.navhost.Destinations
import com.im.halochat.ui.login.bean.UserInfoBean

/**
 * 跳转到个人信息页面
 */
internal class ShowUserInfoAction(
    private val navController: NavController,
    private val user: UserInfoBean,
) : () -> Unit {
    override fun invoke() {
        val ui = user.toUserInfo()

        // The converted object goes under the "UserInfo" key of the params map.
        navController.pushWithObjects(
            route = Destinations.UserScreenScreen.route,
            params = mapOf(
                "UserInfo" to ui
            )
        )
    }
}
