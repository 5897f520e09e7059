/*
 * Gson type token capturing CoinGrabBean so JSON can be deserialized into it.
 */
package com.im.halochat.ui.compose.chat.helper

import com.google.gson.reflect.TypeToken
import com.im.halochat.ui.compose.bean.CoinGrabBean

class AnalysisSystemMsgWithIconParseResponseBean2Token1 : TypeToken<CoinGrabBean>()
