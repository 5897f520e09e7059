/*
 * Gson TypeToken subclass that captures InviteOrRemoveGroupBean as a concrete deserialization
 * type.
 */
package com.im.halochat.ui.compose.chat.helper

import com.google.gson.reflect.TypeToken
import com.im.halochat.ui.chat.bean.InviteOrRemoveGroupBean

class InviteOrRemoveGroupBeanTypeToken : TypeToken<InviteOrRemoveGroupBean>()
