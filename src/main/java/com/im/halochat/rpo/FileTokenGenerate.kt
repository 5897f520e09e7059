/*
 * Suspends to fetch an upload token from ApiService and returns the wrapped response as is; any
 * thrown error reaches the caller.
 */
package com.im.halochat.rpo

import com.im.halochat.api.ApiService
import com.im.halochat.base.BaseResponseData
import com.im.halochat.net.ApiProxy
import com.im.halochat.ui.chat.bean.UpLoadTokenBean

suspend fun fileTokenGenerate(): BaseResponseData<UpLoadTokenBean> {
    return ApiProxy.instance.createApi(ApiService::class.java).fileTokenGenerate()
}
