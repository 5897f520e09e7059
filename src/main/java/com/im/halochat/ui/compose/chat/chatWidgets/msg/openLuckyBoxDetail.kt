/*
 * Stores the request result's data in MsgUtils, then navigates to the lucky box detail screen with
 * luckyBoxData as its argument.
 */
package com.im.halochat.ui.compose.chat.chatWidgets.msg

import androidx.navigation.NavController

import com.im.halochat.extension.pushWithObject
import com.im.halochat.sdk.bean.ReqResult
import com.im.halochat.ui.compose.navhost.Destinations
import com.im.halochat.utils.MsgUtils

fun openLuckyBoxDetail(
    res: ReqResult,
    navController: NavController,
    luckyBoxData: LuckBoxMsgData
) {
    // Stored before the screen is pushed.
    MsgUtils.setLuckyBoxDataList(res.data)
    navController.pushWithObject(Destinations.LuckyBoxDetailScreen.route, "luckyBoxData",luckyBoxData)
}
