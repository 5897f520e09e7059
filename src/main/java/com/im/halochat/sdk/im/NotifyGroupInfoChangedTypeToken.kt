/*
 * Gson type token capturing GroupInfoChangedBean for JSON deserialization at runtime.
 */
package com.im.halochat.sdk.im

import com.google.gson.reflect.TypeToken
import com.im.halochat.ui.compose.bean.GroupInfoChangedBean

class NotifyGroupInfoChangedTypeToken : TypeToken<GroupInfoChangedBean>()
