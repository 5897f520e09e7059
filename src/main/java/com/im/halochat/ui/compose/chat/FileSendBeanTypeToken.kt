/*
 * Gson type token that captures FileSendBean for typed JSON deserialization.
 */
package com.im.halochat.ui.compose.chat

import com.google.gson.reflect.TypeToken
import com.im.halochat.ui.chat.bean.FileSendBean

class FileSendBeanTypeToken : TypeToken<FileSendBean>() {}
