/*
 * Gson type token capturing GroupDesChangeBean for JSON deserialization at runtime.
 */
package com.im.halochat.sdk.im

import com.google.gson.reflect.TypeToken
import com.im.halochat.ui.compose.bean.GroupDesChangeBean

class NotifyGroupDesChangedTypeToken : TypeToken<GroupDesChangeBean>()
