package com.im.halochat.rpo

import com.im.halochat.api.ApiService
import com.im.halochat.base.BaseResponseData
import com.im.halochat.net.ApiProxy
import java.util.HashMap

/**
 * "key" and "hash_ref" are the request field names, so renaming them changes the payload.
 */
suspend fun ChatRpo.uploadUserGroupKey(key: String, hashRef: String): BaseResponseData<Any> {
    val map = HashMap<String, Any>()
    map["key"] = key
    map["hash_ref"] = hashRef
    val api = ApiProxy.instance.createApi(ApiService::class.java)
    val response = api.uploadUserGroupKey(map)
    return response
}
