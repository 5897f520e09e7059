/*
 * Gson type token capturing UpdateGroupBean so JSON can be deserialized into it.
 */
package com.im.halochat.ui.compose.chat.helper

import com.google.gson.reflect.TypeToken
import com.im.halochat.ui.chat.bean.UpdateGroupBean

class AnalysisSystemMsgWithIconParseResponseBeanToken4 : TypeToken<UpdateGroupBean>()
