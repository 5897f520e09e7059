/*
 * Wraps MessageStatusChangedBean in a TypeToken for type-directed Gson deserialization.
 */
package com.im.halochat.sdk.im

import com.google.gson.reflect.TypeToken
import com.im.halochat.sdk.bean.MessageStatusChangedBean

class NotifyMessageStatusChangeType : TypeToken<MessageStatusChangedBean>()
