/*
 * Captures the generic List<UserInfo> type so Gson can deserialize user lists.
 */
package com.im.halochat.sdk.im

import com.google.gson.reflect.TypeToken
import com.im.halochat.sdk.bean.UserInfo

class UsersInfoTypeToken : TypeToken<List<UserInfo>>()
