/*
 * Sends a GroupQuitBean to the quit endpoint and returns the response with an untyped body,
 * BaseResponseData<Any>.
 */
package com.im.halochat.rpo

import com.im.halochat.api.ApiService
import com.im.halochat.base.BaseResponseData
import com.im.halochat.net.ApiProxy
import com.im.halochat.ui.setting.bean.GroupQuitBean

/**
 * 退出群
 *
 * @param bean 参数体
 */
suspend fun groupQuit(bean: GroupQuitBean): BaseResponseData<Any> {
    return ApiProxy.instance.createApi(ApiService::class.java).groupQuit(bean)
}
