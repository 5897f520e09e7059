/*
 * Gson type token capturing MsgAtReadAtChanged for JSON deserialization at runtime.
 */
package com.im.halochat.sdk.im

import com.google.gson.reflect.TypeToken
import com.im.halochat.sdk.bean.MsgAtReadAtChanged

class NotifyAtMemberReadMessageTypeToken : TypeToken<MsgAtReadAtChanged>()
