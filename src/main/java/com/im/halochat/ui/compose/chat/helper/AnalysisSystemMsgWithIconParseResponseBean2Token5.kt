/*
 * Gson type token capturing GroupDesChangeBean so JSON can be deserialized into it.
 */
package com.im.halochat.ui.compose.chat.helper

import com.google.gson.reflect.TypeToken
import com.im.halochat.ui.compose.bean.GroupDesChangeBean

class AnalysisSystemMsgWithIconParseResponseBean2Token5 : TypeToken<GroupDesChangeBean>()
