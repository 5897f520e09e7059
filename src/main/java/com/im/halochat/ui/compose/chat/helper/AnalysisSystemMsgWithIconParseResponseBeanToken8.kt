/*
 * Gson type token capturing QuitMemberBean so JSON can be deserialized into it.
 */
package com.im.halochat.ui.compose.chat.helper

import com.google.gson.reflect.TypeToken
import com.im.halochat.ui.chat.bean.QuitMemberBean

class AnalysisSystemMsgWithIconParseResponseBeanToken8 : TypeToken<QuitMemberBean>()
