/*
 * Gson TypeToken subclass that captures PushDateBean as a concrete deserialization type.
 */
package com.im.halochat.ui.compose.chat.helper

import com.google.gson.reflect.TypeToken
import com.im.halochat.ui.mine.bean.PushDateBean

class PushDateBeanTypeToken : com.google.gson.reflect.TypeToken<PushDateBean>()
