/*
 * Gson type token describing MessagesBean for reflection-based Gson parsing.
 */
package com.im.halochat.ui.compose.chat.viewmodel

import com.google.gson.reflect.TypeToken
import com.im.halochat.sdk.bean.MessagesBean

class MessagesBeanType : TypeToken<MessagesBean>()
