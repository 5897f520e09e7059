/*
 * TypeToken subclass that hands Gson the MessagePayloadChanged target type.
 */
package com.im.halochat.sdk.im

import com.google.gson.reflect.TypeToken
import com.im.halochat.sdk.bean.MessagePayloadChanged

class NotifyMessagePayloadChangedType : TypeToken<MessagePayloadChanged>()
