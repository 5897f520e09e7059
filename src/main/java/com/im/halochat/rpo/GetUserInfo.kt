/*
 * Fetches user info with no arguments, so nothing here picks the user, and returns the
 * UserInfoBean response unchanged.
 */
package com.im.halochat.rpo

import com.im.halochat.api.ApiService
import com.im.halochat.base.BaseResponseData
import com.im.halochat.net.ApiProxy
import com.im.halochat.ui.login.bean.UserInfoBean

/**
 * 获取用户信息
 */
suspend fun getUserInfo(): BaseResponseData<UserInfoBean> {
    return ApiProxy.instance.createApi(ApiService::class.java).getUserInfo()
}
