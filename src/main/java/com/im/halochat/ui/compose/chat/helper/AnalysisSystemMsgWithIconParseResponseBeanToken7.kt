/*
 * Gson type token capturing DisBandGroupBean so JSON can be deserialized into it.
 */
package com.im.halochat.ui.compose.chat.helper

import com.google.gson.reflect.TypeToken
import com.im.halochat.ui.chat.bean.DisBandGroupBean

class AnalysisSystemMsgWithIconParseResponseBeanToken7 : TypeToken<DisBandGroupBean>()
