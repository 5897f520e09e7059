/*
 * Sends a TimeUpdateBean to the chat update endpoint through a newly created ApiService and
 * returns the wrapped response.
 */
package com.im.halochat.rpo

import com.im.halochat.api.ApiService
import com.im.halochat.base.BaseResponseData
import com.im.halochat.net.ApiProxy
import com.im.halochat.ui.chat.bean.TimeUpdateBean

suspend fun chatUpdate(updateBean: TimeUpdateBean): BaseResponseData<Any> {
    val api = ApiProxy.instance.createApi(ApiService::class.java)
    return api.chatUpdate(updateBean)
}
