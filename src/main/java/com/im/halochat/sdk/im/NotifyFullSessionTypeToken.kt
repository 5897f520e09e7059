/*
 * Gson type token capturing SessionsBean for JSON deserialization at runtime.
 */
package com.im.halochat.sdk.im

import com.google.gson.reflect.TypeToken
import com.im.halochat.sdk.bean.SessionsBean

class NotifyFullSessionTypeToken : TypeToken<SessionsBean>()
