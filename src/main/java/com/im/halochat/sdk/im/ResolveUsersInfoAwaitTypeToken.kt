/*
 * Captures the generic List<UserInfo> type so Gson builds UserInfo elements.
 */
package com.im.halochat.sdk.im

import com.google.gson.reflect.TypeToken
import com.im.halochat.sdk.bean.UserInfo

class ResolveUsersInfoAwaitTypeToken : TypeToken<List<UserInfo>>()
