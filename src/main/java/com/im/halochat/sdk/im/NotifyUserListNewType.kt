/*
 * Keeps the nested CommonResult of a nullable UserInfo list intact, which a plain class literal
 * would erase.
 */
package com.im.halochat.sdk.im

import com.google.gson.reflect.TypeToken
import com.im.halochat.sdk.bean.UserInfo

class NotifyUserListNewType : TypeToken<CommonResult<List<UserInfo?>?>?>()
