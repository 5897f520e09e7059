/*
 * The subclass form lets Gson read CommonResult<LuckyBoxUserList> with its type argument intact at
 * runtime.
 */
package com.im.halochat.ui.compose.chat.chatWidgets.msg

import com.google.gson.reflect.TypeToken
import com.im.halochat.sdk.im.CommonResult
import com.im.halochat.ui.compose.luckybox.LuckyBoxUserList

class GrabRedEnvelopeToken3 : TypeToken<CommonResult<LuckyBoxUserList>>() {

}
