/*
 * Gson type token capturing GroupAdminChangedBean so JSON can be deserialized into it.
 */
package com.im.halochat.ui.compose.chat.helper

import com.google.gson.reflect.TypeToken
import com.im.halochat.ui.compose.bean.GroupAdminChangedBean

class AnalysisSystemMsgWithIconParseResponseBean2Token4 : TypeToken<GroupAdminChangedBean>()
