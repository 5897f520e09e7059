/*
 * Requests a single MlsGroupInfo by groupId and returns the wrapper unchanged; a new ApiService is
 * obtained from ApiProxy on every call.
 */
package com.im.halochat.rpo

import com.im.halochat.api.ApiService
import com.im.halochat.base.BaseResponseData
import com.im.halochat.net.ApiProxy
import com.im.halochat.ui.chat.bean.MlsGroupInfo

suspend fun getMlsGroupInfo(groupId:String) : BaseResponseData<MlsGroupInfo> {
    return ApiProxy.instance.createApi(ApiService::class.java).getMlsGroupInfo(groupId)
}
