/*
 * Gson TypeToken subclass that captures UpdateGroupNewBean as a concrete deserialization type.
 */
package com.im.halochat.ui.compose.chat.helper

import com.google.gson.reflect.TypeToken
import com.im.halochat.ui.chat.bean.UpdateGroupNewBean

class UpdateGroupNewBeanTypeToken : TypeToken<UpdateGroupNewBean>()
