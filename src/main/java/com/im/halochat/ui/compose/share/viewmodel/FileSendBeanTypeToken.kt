/*
 * Gson type token that captures FileSendBean as a reflective Type for deserialization.
 */
package com.im.halochat.ui.compose.share.viewmodel

import com.google.gson.reflect.TypeToken
import com.im.halochat.ui.chat.bean.FileSendBean

class FileSendBeanTypeToken : TypeToken<FileSendBean>()
