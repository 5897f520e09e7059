/*
 * Gson type token capturing DeleteMessagesBean for JSON deserialization at runtime.
 */
package com.im.halochat.sdk.im

import com.google.gson.reflect.TypeToken
import com.im.halochat.sdk.bean.DeleteMessagesBean

class NotifyDeleteMessagesTypeToken : TypeToken<DeleteMessagesBean>()
