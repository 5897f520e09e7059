/*
 * Gson type token capturing JoinGroupQrCode so JSON can be deserialized into it.
 */
package com.im.halochat.ui.compose.chat.helper

import com.google.gson.reflect.TypeToken
import com.im.halochat.ui.chat.bean.JoinGroupQrCode

class AnalysisSystemMsgWithIconParseResponseBeanToken1 : TypeToken<JoinGroupQrCode>()
