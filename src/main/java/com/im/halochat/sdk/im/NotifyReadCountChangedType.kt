/*
 * Captures ReadCountChanged in a TypeToken for Gson to deserialize into.
 */
package com.im.halochat.sdk.im

import com.google.gson.reflect.TypeToken
import com.im.halochat.sdk.bean.ReadCountChanged

class NotifyReadCountChangedType : TypeToken<ReadCountChanged>()
