/*
 * Gson type token capturing PayLoadBean so JSON can be deserialized into it.
 */
package com.im.halochat.ui.compose.chat.helper

import com.google.gson.reflect.TypeToken
import com.im.halochat.ui.chat.bean.PayLoadBean

class SetMessage2ParseResponseBeanToken1 : TypeToken<PayLoadBean>()
