/*
 * Gson type token capturing GroupAddUserBean so JSON can be deserialized into it.
 */
package com.im.halochat.ui.compose.chat.helper

import com.google.gson.reflect.TypeToken
import com.im.halochat.ui.chat.bean.GroupAddUserBean

class AnalysisSystemMsgWithIconParseResponseBeanToken5 : TypeToken<GroupAddUserBean>()
