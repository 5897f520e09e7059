/*
 * A second Gson TypeToken that captures the same InviteOrRemoveGroupBean type.
 */
package com.im.halochat.ui.compose.chat.helper

import com.google.gson.reflect.TypeToken
import com.im.halochat.ui.chat.bean.InviteOrRemoveGroupBean

class InviteOrRemoveGroupBeanTypeToken2 : TypeToken<InviteOrRemoveGroupBean>()
