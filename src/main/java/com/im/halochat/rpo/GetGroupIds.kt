/*
 * Suspending call that requests a fresh ApiService and returns its GroupIdList response without
 * inspecting, unwrapping or catching errors from it.
 */
package com.im.halochat.rpo

import com.im.halochat.api.ApiService
import com.im.halochat.base.BaseResponseData
import com.im.halochat.net.ApiProxy
import com.im.halochat.ui.chat.bean.GroupIdList

//获取群组id
suspend fun getGroupIds() : BaseResponseData<GroupIdList> {
    return ApiProxy.instance.createApi(ApiService::class.java).getGroupIds()
}
