/*
 * Captures the PayLoadBean type as a Gson TypeToken for payload parsing.
 */
package com.im.halochat.ui.chat

import com.google.gson.reflect.TypeToken
import com.im.halochat.ui.chat.bean.PayLoadBean

class PayLoadBeanTypeToken : TypeToken<PayLoadBean>()
