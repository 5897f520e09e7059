/*
 * Subclassing TypeToken preserves PingBean as the type Gson should build.
 */
package com.im.halochat.sdk.im

import com.google.gson.reflect.TypeToken
import com.im.halochat.sdk.bean.PingBean

class NotifyPingType : TypeToken<PingBean>()
