/*
 * Awaits one user's info by a fixed identifier, then logs it as JSON.
 */
package com.im.halochat.ui.compose

import com.im.halochat.utils.JSONUtil
import com.im.halochat.utils.LogUtil
import com.im.halochat.utils.UserUtils

suspend fun printUserInfo(){
    val userInfo = UserUtils.getUserInfoAwait("bf43146822db307545a1c51b34b65b24")
    LogUtil.d("MessageManager---->",JSONUtil.toJson(userInfo))
}
