/*
 * Gson type token capturing BotWecomleMsgBean so JSON can be deserialized into it.
 */
package com.im.halochat.ui.compose.chat.helper

import com.google.gson.reflect.TypeToken
import com.im.halochat.sdk.bean.BotWecomleMsgBean

class BotWecomleMsgBeanTypeToken : TypeToken<BotWecomleMsgBean>()
