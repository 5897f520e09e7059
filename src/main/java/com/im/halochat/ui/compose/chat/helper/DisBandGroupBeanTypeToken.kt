/*
 * Gson TypeToken subclass that captures DisBandGroupBean as a concrete deserialization type.
 */
package com.im.halochat.ui.compose.chat.helper

import com.google.gson.reflect.TypeToken
import com.im.halochat.ui.chat.bean.DisBandGroupBean

class DisBandGroupBeanTypeToken : TypeToken<DisBandGroupBean>()
