/*
 * Gson type token that keeps the MessagesBean type for deserializing it.
 */
package com.im.halochat.ui.compose.chat.viewmodel

import com.google.gson.reflect.TypeToken
import com.im.halochat.sdk.bean.MessagesBean

class JumpToAtMessageLastType : TypeToken<MessagesBean>()
