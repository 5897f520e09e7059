/*
 * TypeToken holding SessionAtListUpdated so Gson can build that class.
 */
package com.im.halochat.sdk.im

import com.google.gson.reflect.TypeToken
import com.im.halochat.sdk.bean.SessionAtListUpdated

class NotifySessionAtListType : TypeToken<SessionAtListUpdated>()
