/*
 * Loads the user info of the view model's lucky box sender into produced state, and sets the state
 * to null if the lookup throws any exception.
 */
package com.im.halochat.ui.compose.luckybox

import androidx.compose.runtime.ProduceStateScope
import com.im.halochat.sdk.bean.UserInfo
import com.im.halochat.utils.UserUtils

suspend fun ProduceStateScope<UserInfo?>.loadSenderInfo(vm: LuckyBoxDetailViewModel) {
    value = try {
        UserUtils.getUserInfo(vm.luckyBoxData?.senderId ?: "")
    } catch (_: Exception) {
        null
    }
}
