package com.im.halochat.ui.compose.chat.viewmodel

import com.google.gson.reflect.TypeToken
import com.im.halochat.sdk.im.CommonResult
import com.im.halochat.ui.login.bean.UserInfoBean

/**
 * Subclassing TypeToken keeps the user card's generic type available to Gson at runtime.
 */
internal class UserCardResponseType : TypeToken<CommonResult<UserInfoBean>>()
