/*
 * Gson TypeToken subclass that captures UpdateGroupBean as a concrete deserialization type.
 */
package com.im.halochat.ui.compose.chat.helper

import com.google.gson.reflect.TypeToken
import com.im.halochat.ui.chat.bean.UpdateGroupBean

class UpdateGroupBeanTypeToken : TypeToken<UpdateGroupBean>()
