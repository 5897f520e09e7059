/*
 * Gson type token capturing FileSendBean so JSON can be deserialized into it.
 */
package com.im.halochat.ui.compose.chat.helper

import com.google.gson.reflect.TypeToken
import com.im.halochat.ui.chat.bean.FileSendBean

class SetMessageParseResponseBeanToken1 : TypeToken<FileSendBean>()
