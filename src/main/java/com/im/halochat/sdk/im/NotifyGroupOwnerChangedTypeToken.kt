/*
 * Gson type token capturing GroupOwnerTransferBean for JSON deserialization at runtime.
 */
package com.im.halochat.sdk.im

import com.google.gson.reflect.TypeToken
import com.im.halochat.ui.compose.bean.GroupOwnerTransferBean

class NotifyGroupOwnerChangedTypeToken : TypeToken<GroupOwnerTransferBean>()
