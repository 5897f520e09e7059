/*
 * Obtains an ApiService from ApiProxy on each call and returns its ChatListSeqBean response
 * wrapper unchanged, without unwrapping or checking it.
 */
package com.im.halochat.rpo

import com.im.halochat.api.ApiService
import com.im.halochat.base.BaseResponseData
import com.im.halochat.net.ApiProxy
import com.im.halochat.ui.message.bean.ChatListSeqBean

//获取会话列表
suspend fun getChatList():BaseResponseData<ChatListSeqBean>{
    return ApiProxy.instance.createApi(ApiService::class.java).getChatList()
}
