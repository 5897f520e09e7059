/*
 * Gson type token capturing GroupDesOpenChangeBean so JSON can be deserialized into it.
 */
package com.im.halochat.ui.compose.chat.helper

import com.google.gson.reflect.TypeToken
import com.im.halochat.ui.compose.bean.GroupDesOpenChangeBean

class AnalysisSystemMsgWithIconParseResponseBean2Token6 : TypeToken<GroupDesOpenChangeBean>()
