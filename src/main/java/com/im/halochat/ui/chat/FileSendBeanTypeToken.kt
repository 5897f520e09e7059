/*
 * Captures the FileSendBean type as a Gson TypeToken for deserialization.
 */
package com.im.halochat.ui.chat

import com.google.gson.reflect.TypeToken
import com.im.halochat.ui.chat.bean.FileSendBean

class FileSendBeanTypeToken : TypeToken<FileSendBean>()
