package com.im.halochat.rpo

import com.im.halochat.api.ApiService
import com.im.halochat.base.BaseResponseData
import com.im.halochat.net.ApiProxy
import java.util.HashMap

/**
 * The params map is sent as given, so callers own its contents.
 */
suspend fun ChatRpo.uploadCommitData(params: HashMap<String, Any>): BaseResponseData<Any> {
    val api = ApiProxy.instance.createApi(ApiService::class.java)
    val response = api.uploadCommitData(params)
    return response
}
