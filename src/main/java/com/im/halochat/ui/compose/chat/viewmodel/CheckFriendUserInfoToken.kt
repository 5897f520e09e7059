/*
 * A Gson type token for a nullable UserInfo, which checkFriendFetch uses to parse fetched user
 * data.
 */
package com.im.halochat.ui.compose.chat.viewmodel

import com.google.gson.reflect.TypeToken
import com.im.halochat.sdk.bean.UserInfo

class CheckFriendUserInfoToken : TypeToken<UserInfo?>()
