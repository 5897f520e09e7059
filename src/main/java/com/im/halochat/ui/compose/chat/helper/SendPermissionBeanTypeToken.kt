/*
 * Gson TypeToken subclass that captures SendPermissionBean as a concrete deserialization type.
 */
package com.im.halochat.ui.compose.chat.helper

import com.google.gson.reflect.TypeToken
import com.im.halochat.ui.call.bean.SendPermissionBean

class SendPermissionBeanTypeToken : TypeToken<SendPermissionBean>()
