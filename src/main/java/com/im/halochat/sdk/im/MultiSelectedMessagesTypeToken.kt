/*
 * Captures the generic type GutMultiSelectedMessagesResult so Gson can deserialize JSON into it.
 */
package com.im.halochat.sdk.im

import com.google.gson.reflect.TypeToken
import com.im.halochat.sdk.bean.GutMultiSelectedMessagesResult

class MultiSelectedMessagesTypeToken : TypeToken<GutMultiSelectedMessagesResult>(){

}
