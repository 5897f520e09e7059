/*
 * Gson type token capturing MediaCallActionChanged for JSON deserialization at runtime.
 */
package com.im.halochat.sdk.im

import com.google.gson.reflect.TypeToken
import com.im.halochat.sdk.bean.MediaCallActionChanged

class NotifyMediaCallActionChangedTypeToken : TypeToken<MediaCallActionChanged>()
