package com.im.halochat.rpo

import com.im.halochat.api.ApiService
import com.im.halochat.base.BaseResponseData
import com.im.halochat.net.ApiProxy
import com.im.halochat.ui.chat.bean.UploadFbTokenBean

/**
 * There is no error handling here, so failures from uploadFBToken propagate to the caller.
 */
suspend fun ChatRpo.uploadToken(tokenBean: UploadFbTokenBean): BaseResponseData<Any> {
    val api = ApiProxy.instance.createApi(ApiService::class.java)
    val response = api.uploadFBToken(tokenBean)
    return response
}
