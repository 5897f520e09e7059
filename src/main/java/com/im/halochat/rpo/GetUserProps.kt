/*
 * Fetches user properties as a String-to-String java.util.HashMap wrapped in BaseResponseData,
 * returned without conversion.
 */
package com.im.halochat.rpo

import com.im.halochat.api.ApiService
import com.im.halochat.base.BaseResponseData
import com.im.halochat.net.ApiProxy
import java.util.HashMap

/**
 * 获取用户信息项
 */
suspend fun getUserProps(): BaseResponseData<HashMap<String, String>> {
    return ApiProxy.instance.createApi(ApiService::class.java).getUserProps()
}
