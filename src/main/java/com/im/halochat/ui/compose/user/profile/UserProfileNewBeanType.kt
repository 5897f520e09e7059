/*
 * Gson type token for deserializing JSON into UserInfoBean.
 */
package com.im.halochat.ui.compose.user.profile

import com.google.gson.reflect.TypeToken
import com.im.halochat.ui.login.bean.UserInfoBean

class UserProfileNewBeanType : TypeToken<UserInfoBean>()
