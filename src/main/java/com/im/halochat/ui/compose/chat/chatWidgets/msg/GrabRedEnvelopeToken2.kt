/*
 * Gson TypeToken that keeps the full CommonResult<LuckyBoxUserList> type, including the generic
 * argument that erasure would drop.
 */
package com.im.halochat.ui.compose.chat.chatWidgets.msg

import com.google.gson.reflect.TypeToken
import com.im.halochat.sdk.im.CommonResult
import com.im.halochat.ui.compose.luckybox.LuckyBoxUserList

class GrabRedEnvelopeToken2 : TypeToken<CommonResult<LuckyBoxUserList>>() {

}
