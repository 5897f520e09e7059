/*
 * Fetches the chat peer identified by chatId and returns the wrapped UserInfo response exactly as
 * the API call gives it.
 */
package com.im.halochat.rpo

import com.im.halochat.api.ApiService
import com.im.halochat.base.BaseResponseData
import com.im.halochat.net.ApiProxy
import com.im.halochat.ui.message.bean.UserInfo

/**
 * 获取聊天用户的信息
 *
 * @param chatId 参数体
 */
suspend fun getUserInfo(chatId: String): BaseResponseData<UserInfo> {
    // Overloads this package's parameterless getUserInfo, which is told apart by taking no
    // arguments.
    return ApiProxy.instance.createApi(ApiService::class.java).chatDetail(chatId)
}
