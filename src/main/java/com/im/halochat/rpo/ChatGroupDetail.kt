/*
 * Fetches a group chat's settings by chat id through an ApiService proxy and returns the server's
 * wrapped response unchanged.
 */
package com.im.halochat.rpo

import com.im.halochat.api.ApiService
import com.im.halochat.base.BaseResponseData
import com.im.halochat.net.ApiProxy
import com.im.halochat.ui.chat.bean.GroupSettingBean

suspend fun chatGroupDetail(chatId: String): BaseResponseData<GroupSettingBean> {
    val api = ApiProxy.instance.createApi(ApiService::class.java)
    return api.chatGroupDetail(chatId)
}
