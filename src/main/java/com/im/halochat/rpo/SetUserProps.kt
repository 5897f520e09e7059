package com.im.halochat.rpo

import com.im.halochat.api.ApiService
import com.im.halochat.base.BaseResponseData
import com.im.halochat.net.ApiProxy
import java.util.HashMap

/**
 * Exceptions from the call reach the caller, and the response state is left unset.
 */
suspend fun ChatRpo.setUserProps(map: HashMap<String, Any>): BaseResponseData<Any> {
    val api = ApiProxy.instance.createApi(ApiService::class.java)
    val response = api.setUserProps(map)
    return response
}
