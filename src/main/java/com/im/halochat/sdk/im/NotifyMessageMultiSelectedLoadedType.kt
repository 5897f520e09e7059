/*
 * Records MessageMultiSelectedLoadedBean in a TypeToken so Gson can build instances.
 */
package com.im.halochat.sdk.im

import com.google.gson.reflect.TypeToken
import com.im.halochat.sdk.bean.MessageMultiSelectedLoadedBean

class NotifyMessageMultiSelectedLoadedType : TypeToken<MessageMultiSelectedLoadedBean>()
