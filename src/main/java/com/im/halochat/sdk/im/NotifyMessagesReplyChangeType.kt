/*
 * Captures MsgReplyListChanged so Gson knows which class to build.
 */
package com.im.halochat.sdk.im

import com.google.gson.reflect.TypeToken
import com.im.halochat.sdk.bean.MsgReplyListChanged

class NotifyMessagesReplyChangeType : TypeToken<MsgReplyListChanged>()
