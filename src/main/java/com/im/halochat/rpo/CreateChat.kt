/*
 * Creates a chat with the given user, with expire_duration set to Constance.DEFAULT_DESTROY_TIME,
 * and returns the server's EKBean response.
 */
package com.im.halochat.rpo

import com.im.halochat.api.ApiService
import com.im.halochat.base.BaseResponseData
import com.im.halochat.net.ApiProxy
import com.im.halochat.ui.chat.bean.EKBean
import com.im.halochat.utils.Constance

suspend fun createChat(
    userId: String,
): BaseResponseData<EKBean> {
    val map = HashMap<String, Any>()
    map["user_id"] = userId
    map["expire_duration"] = Constance.DEFAULT_DESTROY_TIME

    val api = ApiProxy.instance.createApi(ApiService::class.java)
    return api.chatCreate(map)
}
