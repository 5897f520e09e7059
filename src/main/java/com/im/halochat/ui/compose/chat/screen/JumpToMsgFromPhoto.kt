/*
 * Jumps to a message from the photo viewer through jumpToMsg with the view model's session; does
 * nothing when no session is set.
 */
package com.im.halochat.ui.compose.chat.screen

import androidx.navigation.NavController

import com.im.halochat.sdk.bean.MessageItemBean
import com.im.halochat.ui.compose.chat.viewmodel.ViewPhotoVM

internal suspend fun jumpToMsgFromPhoto(
    navController: NavController,
    msg: MessageItemBean,
    vm: ViewPhotoVM
) {
    jumpToMsg(navController, msg, vm.sessionBean ?: return)
}
