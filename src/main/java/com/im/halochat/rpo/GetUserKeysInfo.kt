/*
 * Fetches key data for the given userId and returns the ChatUerKeys response as the API call
 * produced it.
 */
package com.im.halochat.rpo

import com.im.halochat.api.ApiService
import com.im.halochat.base.BaseResponseData
import com.im.halochat.net.ApiProxy
import com.im.halochat.ui.chat.bean.ChatUerKeys

/**
 * 获取加解密相关的信息
 */
suspend fun getUserKeysInfo(userId: String): BaseResponseData<ChatUerKeys> {
    return ApiProxy.instance.createApi(ApiService::class.java).getUserKeysInfo(userId)
}
