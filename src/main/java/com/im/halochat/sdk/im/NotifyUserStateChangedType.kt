/*
 * Internal TypeToken capturing UserState so Gson can deserialize it.
 */
package com.im.halochat.sdk.im

import com.google.gson.reflect.TypeToken
import com.im.halochat.sdk.bean.UserState

internal class NotifyUserStateChangedType : TypeToken<UserState>()
