/*
 * Gson type token that captures FileSendBean as a generic type for deserialization.
 */
package com.im.halochat.ui.compose.chat

import com.google.gson.reflect.TypeToken
import com.im.halochat.ui.chat.bean.FileSendBean

class FileSendTypeToken : TypeToken<FileSendBean>() {
}
