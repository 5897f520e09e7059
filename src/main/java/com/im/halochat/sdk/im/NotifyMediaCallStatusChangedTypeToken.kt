/*
 * Gson type token capturing MediaCallStatusChanged for JSON deserialization at runtime.
 */
package com.im.halochat.sdk.im

import com.google.gson.reflect.TypeToken
import com.im.halochat.sdk.bean.MediaCallStatusChanged

class NotifyMediaCallStatusChangedTypeToken : TypeToken<MediaCallStatusChanged>()
