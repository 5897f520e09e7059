/*
 * TypeToken carrying MsgReplyListDeleteChanged as the Type Gson should produce.
 */
package com.im.halochat.sdk.im

import com.google.gson.reflect.TypeToken
import com.im.halochat.sdk.bean.MsgReplyListDeleteChanged

class NotifyMessagesReplyDeleteChangeType : TypeToken<MsgReplyListDeleteChanged>()
