/*
 * Gson type token that keeps AddAdminBean's runtime Type for deserialization.
 */
package com.im.halochat.ui.compose.chat.viewmodel

import com.google.gson.reflect.TypeToken
import com.im.halochat.ui.compose.bean.AddAdminBean

class GroupChatViewModelUpdateGroupMemberRoleTypeToken : TypeToken<AddAdminBean>()
