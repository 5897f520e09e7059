/*
 * Gson type token capturing UpdateGroupNewBean so JSON can be deserialized into it.
 */
package com.im.halochat.ui.compose.chat.helper

import com.google.gson.reflect.TypeToken
import com.im.halochat.ui.chat.bean.UpdateGroupNewBean

class AnalysisSystemMsgWithIconParseResponseBeanToken6 : TypeToken<UpdateGroupNewBean>()
