/*
 * Overloads chatUpdate with a raw parameter map, so callers reach this endpoint by passing a
 * HashMap instead of a TimeUpdateBean.
 */
package com.im.halochat.rpo

import com.im.halochat.api.ApiService
import com.im.halochat.base.BaseResponseData
import com.im.halochat.net.ApiProxy

/**
 * 以参数表形式更新，实际提交到 uploadUserGroupExpired 接口。
 */
suspend fun chatUpdate(map: HashMap<String, Any>): BaseResponseData<Any> {
    val api = ApiProxy.instance.createApi(ApiService::class.java)
    return api.uploadUserGroupExpired(map)
}
