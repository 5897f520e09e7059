/*
 * Gson type token capturing GroupOwnerTransferBean so JSON can be deserialized into it.
 */
package com.im.halochat.ui.compose.chat.helper

import com.google.gson.reflect.TypeToken
import com.im.halochat.ui.compose.bean.GroupOwnerTransferBean

class AnalysisSystemMsgWithIconParseResponseBean2Token3 : TypeToken<GroupOwnerTransferBean>()
