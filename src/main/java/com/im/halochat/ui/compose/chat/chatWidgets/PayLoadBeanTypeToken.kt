/*
 * A Gson type token that captures PayLoadBean's type for deserialization.
 */
package com.im.halochat.ui.compose.chat.chatWidgets

import com.google.gson.reflect.TypeToken
import com.im.halochat.ui.chat.bean.PayLoadBean

class PayLoadBeanTypeToken : TypeToken<PayLoadBean>()
