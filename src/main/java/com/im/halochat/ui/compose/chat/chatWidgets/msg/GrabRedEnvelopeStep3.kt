/*
 * Saves the grab result's data in MsgUtils, then opens the lucky-box detail screen carrying the
 * message data.
 */
package com.im.halochat.ui.compose.chat.chatWidgets.msg

import androidx.navigation.NavController
import com.im.halochat.extension.pushWithObject
import com.im.halochat.sdk.bean.ReqResult
import com.im.halochat.ui.compose.navhost.Destinations
import com.im.halochat.utils.MsgUtils

fun grabRedEnvelopeStep3(
    it: ReqResult,
    navController: NavController,
    luckyBoxData: LuckBoxMsgData
) {
    MsgUtils.setLuckyBoxDataList(it.data)
    // The receiving screen must read the object under the key "luckyBoxData".
    navController.pushWithObject(
        Destinations.LuckyBoxDetailScreen.route,
        "luckyBoxData",
        luckyBoxData
    )
}
