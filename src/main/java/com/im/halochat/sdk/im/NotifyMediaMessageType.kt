/*
 * Subclassing Gson's TypeToken keeps CallBean available at runtime for deserialization.
 */
package com.im.halochat.sdk.im

import com.google.gson.reflect.TypeToken
import com.im.halochat.sdk.bean.CallBean

class NotifyMediaMessageType : TypeToken<CallBean>()
