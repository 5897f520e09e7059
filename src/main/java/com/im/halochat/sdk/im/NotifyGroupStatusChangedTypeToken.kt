/*
 * Gson type token capturing GroupStatusBean for JSON deserialization at runtime.
 */
package com.im.halochat.sdk.im

import com.google.gson.reflect.TypeToken
import com.im.halochat.ui.compose.bean.GroupStatusBean

class NotifyGroupStatusChangedTypeToken : TypeToken<GroupStatusBean>()
