/*
 * Gives Gson the MsgEditStateChanged type, kept through the TypeToken superclass.
 */
package com.im.halochat.sdk.im

import com.google.gson.reflect.TypeToken
import com.im.halochat.sdk.bean.MsgEditStateChanged

class NotifyMessageEditStateChangedType : TypeToken<MsgEditStateChanged>()
