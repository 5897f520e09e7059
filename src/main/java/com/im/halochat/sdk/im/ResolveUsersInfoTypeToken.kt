/*
 * Keeps List<UserInfo> at runtime for Gson's generic deserialization.
 */
package com.im.halochat.sdk.im

import com.google.gson.reflect.TypeToken
import com.im.halochat.sdk.bean.UserInfo

class ResolveUsersInfoTypeToken : TypeToken<List<UserInfo>>()
