/*
 * Gson type token capturing PushDateBean so JSON can be deserialized into it.
 */
package com.im.halochat.ui.compose.chat.helper

import com.google.gson.reflect.TypeToken
import com.im.halochat.ui.mine.bean.PushDateBean

class AnalysisSystemMsgWithIconParseResponseBeanToken9 : TypeToken<PushDateBean>()
