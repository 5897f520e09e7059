/*
 * Despite its name, this token targets MsgReadAtChanged for Gson.
 */
package com.im.halochat.sdk.im

import com.google.gson.reflect.TypeToken
import com.im.halochat.sdk.bean.MsgReadAtChanged

class NotifyMessagesStartDestroyType : TypeToken<MsgReadAtChanged>()
