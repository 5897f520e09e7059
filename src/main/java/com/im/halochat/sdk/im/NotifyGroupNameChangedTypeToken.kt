/*
 * Gson type token capturing GroupNameChangedBean for JSON deserialization at runtime.
 */
package com.im.halochat.sdk.im

import com.google.gson.reflect.TypeToken
import com.im.halochat.ui.compose.bean.GroupNameChangedBean

class NotifyGroupNameChangedTypeToken : TypeToken<GroupNameChangedBean>()
