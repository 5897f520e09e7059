/*
 * Requests share data for a URL and returns the QrCodeBeanMsg response without inspecting it.
 */
package com.im.halochat.rpo

import com.im.halochat.api.ApiService
import com.im.halochat.base.BaseResponseData
import com.im.halochat.net.ApiProxy
import com.im.halochat.ui.chat.bean.QrCodeBeanMsg

/**
 * 获取二维码分享信息
 *
 * @param url 参数体
 */
suspend fun getQrCodeMsg(url: String): BaseResponseData<QrCodeBeanMsg> {
    // Nothing is caught here, so failures from the suspending call reach the caller.
    return ApiProxy.instance.createApi(ApiService::class.java).shareUrl(url)
}
