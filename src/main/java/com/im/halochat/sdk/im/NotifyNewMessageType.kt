/*
 * Supplies MessagesBean to Gson through the captured TypeToken generic argument.
 */
package com.im.halochat.sdk.im

import com.google.gson.reflect.TypeToken
import com.im.halochat.sdk.bean.MessagesBean

class NotifyNewMessageType : TypeToken<MessagesBean>()
