/*
 * Gson type token capturing GroupScreenChangeBean so JSON can be deserialized into it.
 */
package com.im.halochat.ui.compose.chat.helper

import com.google.gson.reflect.TypeToken
import com.im.halochat.ui.compose.bean.GroupScreenChangeBean

class AnalysisMessageParseResponseBean2Token9 : TypeToken<GroupScreenChangeBean>()
