/*
 * Captures GroupMember as the runtime Type for Gson deserialization here.
 */
package com.im.halochat.sdk.im

import com.google.gson.reflect.TypeToken
import com.im.halochat.ui.compose.message.bean.GroupMember

class NotifyMyGroupRoleChangedType : TypeToken<GroupMember>()
