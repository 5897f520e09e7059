/*
 * Gson TypeToken subclass that captures GroupAdminChangedBean as a concrete deserialization type.
 */
package com.im.halochat.ui.compose.chat.helper

import com.google.gson.reflect.TypeToken
import com.im.halochat.ui.compose.bean.GroupAdminChangedBean

class GroupAdminChangedBeanTypeToken : TypeToken<GroupAdminChangedBean>()
