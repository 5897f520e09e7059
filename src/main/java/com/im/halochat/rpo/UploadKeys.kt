package com.im.halochat.rpo

import com.im.halochat.api.ApiService
import com.im.halochat.base.BaseResponseData
import com.im.halochat.net.ApiProxy
import com.im.halochat.ui.chat.bean.UploadKeyRequest

/**
 * Returns the server response as is without setting its state, and exceptions propagate.
 */
suspend fun ChatRpo.uploadKeys(key: UploadKeyRequest): BaseResponseData<Any> {
    val api = ApiProxy.instance.createApi(ApiService::class.java)
    val response = api.uploadUserKeys(key)
    return response
}
