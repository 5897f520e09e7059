/*
 * Supplies the UserInfoBean type used when parsing fetched user info.
 */
package com.im.halochat.ui.compose.user.profile

import com.google.gson.reflect.TypeToken
import com.im.halochat.ui.login.bean.UserInfoBean

class UserInfoBeanToken : TypeToken<UserInfoBean>()
