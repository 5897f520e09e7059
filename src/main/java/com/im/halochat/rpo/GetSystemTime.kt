/*
 * Queries the server for its time and returns the wrapped TimeBean without checking for success or
 * failure.
 */
package com.im.halochat.rpo

import com.im.halochat.api.ApiService
import com.im.halochat.base.BaseResponseData
import com.im.halochat.net.ApiProxy
import com.im.halochat.ui.message.bean.TimeBean

/**
 * 获取系统时间
 */
suspend fun getSystemTime(): BaseResponseData<TimeBean> {
    return ApiProxy.instance.createApi(ApiService::class.java).getSystemTime()
}
