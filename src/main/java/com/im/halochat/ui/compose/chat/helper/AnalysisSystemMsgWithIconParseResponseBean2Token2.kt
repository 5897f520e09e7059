/*
 * Gson type token capturing SendPermissionBean so JSON can be deserialized into it.
 */
package com.im.halochat.ui.compose.chat.helper

import com.google.gson.reflect.TypeToken
import com.im.halochat.ui.call.bean.SendPermissionBean

class AnalysisSystemMsgWithIconParseResponseBean2Token2 : TypeToken<SendPermissionBean>()
