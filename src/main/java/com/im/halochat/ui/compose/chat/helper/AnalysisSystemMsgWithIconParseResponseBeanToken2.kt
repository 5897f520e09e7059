/*
 * Gson type token capturing InviteOrRemoveGroupBean so JSON can be deserialized into it.
 */
package com.im.halochat.ui.compose.chat.helper

import com.google.gson.reflect.TypeToken
import com.im.halochat.ui.chat.bean.InviteOrRemoveGroupBean

class AnalysisSystemMsgWithIconParseResponseBeanToken2 : TypeToken<InviteOrRemoveGroupBean>()
