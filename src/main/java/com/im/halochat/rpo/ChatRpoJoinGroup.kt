/*
 * Joins a group by wrapping the gid in a single-entry map and sending it through
 * ApiService.joinEncryptGroupV2 as a suspend call.
 */
package com.im.halochat.rpo

import com.im.halochat.api.ApiService
import com.im.halochat.base.BaseResponseData
import com.im.halochat.net.ApiProxy

/**
 * desc   : 通过群ID加入群
 */
suspend fun joinGroupRequest(gid: String): BaseResponseData<Any> {
    val map: HashMap<String, Any> = HashMap()
    map["gid"] = gid
    val api = ApiProxy.instance.createApi(ApiService::class.java)
    return api.joinEncryptGroupV2(map)
}
