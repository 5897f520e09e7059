/*
 * Gson type token describing FileSendBean for reflection-based Gson parsing.
 */
package com.im.halochat.ui.compose.chat.viewmodel

import com.google.gson.reflect.TypeToken
import com.im.halochat.ui.chat.bean.FileSendBean

class FileSendBeanType : TypeToken<FileSendBean>()
