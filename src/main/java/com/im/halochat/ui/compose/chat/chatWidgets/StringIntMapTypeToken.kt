package com.im.halochat.ui.compose.chat.chatWidgets

import com.google.gson.reflect.TypeToken

/** Helper type token for parsing a response into Map<String, Int>. */
class StringIntMapTypeToken : TypeToken<Map<String, Int>>()
