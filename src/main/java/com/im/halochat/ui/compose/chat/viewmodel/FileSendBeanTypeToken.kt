/*
 * Declares a Gson type token that captures the FileSendBean type for reflection.
 */
package com.im.halochat.ui.compose.chat.viewmodel

import com.google.gson.reflect.TypeToken
import com.im.halochat.ui.chat.bean.FileSendBean

private class FileSendBeanTypeToken : TypeToken<FileSendBean>()
