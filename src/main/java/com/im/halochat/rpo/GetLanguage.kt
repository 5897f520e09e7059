/*
 * Suspends while ApiService loads the LanguageBean, then returns the wrapped response unchanged,
 * with no caching or error handling.
 */
package com.im.halochat.rpo

import com.im.halochat.api.ApiService
import com.im.halochat.base.BaseResponseData
import com.im.halochat.net.ApiProxy
import com.im.halochat.ui.login.bean.LanguageBean

//语言
suspend fun getLanguage(): BaseResponseData<LanguageBean> {
    return ApiProxy.instance.createApi(ApiService::class.java).getLanguage()
}
