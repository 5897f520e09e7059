package com.im.halochat.ui.compose.chat.chatWidgets.msg

import com.google.gson.reflect.TypeToken
import com.im.halochat.ui.chat.bean.PayLoadBean

/**
 * Gson type token that captures PayLoadBean for deserialization.
 */
class TextCardPayLoadToken1 : TypeToken<PayLoadBean>()
