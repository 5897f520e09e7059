/*
 * Captures MessageMediaStatusChangedBean as a runtime Type for Gson parsing.
 */
package com.im.halochat.sdk.im

import com.google.gson.reflect.TypeToken
import com.im.halochat.sdk.bean.MessageMediaStatusChangedBean

class NotifyMessageMediaStatusChangedType : TypeToken<MessageMediaStatusChangedBean>()
