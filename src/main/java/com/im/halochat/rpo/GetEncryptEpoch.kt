/*
 * Forwards a list of strings to getEncryptEpoch; the wrapped reply is a map from String keys to
 * Int values.
 */
package com.im.halochat.rpo

import com.im.halochat.api.ApiService
import com.im.halochat.base.BaseResponseData
import com.im.halochat.net.ApiProxy

suspend fun getEncryptEpoch(list: List<String>) : BaseResponseData<Map<String, Int>> {
    return ApiProxy.instance.createApi(ApiService::class.java).getEncryptEpoch(list)
}
