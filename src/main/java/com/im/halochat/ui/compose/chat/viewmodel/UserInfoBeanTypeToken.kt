/*
 * Gson type token that keeps the nullable UserInfoBean type available for deserialization.
 */
package com.im.halochat.ui.compose.chat.viewmodel

import com.google.gson.reflect.TypeToken
import com.im.halochat.ui.login.bean.UserInfoBean

internal class UserInfoBeanTypeToken : TypeToken<UserInfoBean?>()
