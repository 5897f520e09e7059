/*
 * Gson type token capturing GroupAdminChangedBean for JSON deserialization at runtime.
 */
package com.im.halochat.sdk.im

import com.google.gson.reflect.TypeToken
import com.im.halochat.ui.compose.bean.GroupAdminChangedBean

class NotifyGroupAdminChangedTypeToken : TypeToken<GroupAdminChangedBean>()
