/*
 * Opens the user screen from a scanned QR code result by building a UserInfo from the QR user
 * fields and pushing it under the key UserInfo.
 */
package com.im.halochat.ui.compose.navhost

import androidx.navigation.NavController

import com.im.halochat.extension.pushWithObjects
import com.im.halochat.sdk.bean.UserInfo
import com.im.halochat.ui.chat.bean.QrCodeBeanMsg

internal fun openUserScreen(navController: NavController, qrCodeBean: QrCodeBeanMsg) {
    // A null avatar, avatar color or name becomes an empty string, user_id is copied as it is, and
    // isFromChat is always passed as false on this path.
    navController.pushWithObjects(
        route = Destinations.UserScreenScreen.route,
        objects = mapOf(
            "UserInfo" to UserInfo(
                avatar = qrCodeBean.user.avatar ?: "",
                avatar_color = qrCodeBean.user.avatar_color ?: "",
                name = qrCodeBean.user.name ?: "",
                user_id = qrCodeBean.user.user_id,
            ),
            "isFromChat" to false
        )
    )
}
