/*
 * Gson type token capturing GroupDesCloseChangeBean so JSON can be deserialized into it.
 */
package com.im.halochat.ui.compose.chat.helper

import com.google.gson.reflect.TypeToken
import com.im.halochat.ui.compose.bean.GroupDesCloseChangeBean

class AnalysisMessageParseResponseBean2Token8 : TypeToken<GroupDesCloseChangeBean>()
