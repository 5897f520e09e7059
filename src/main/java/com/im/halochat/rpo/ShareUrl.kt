package com.im.halochat.rpo

import com.im.halochat.api.ApiService
import com.im.halochat.base.BaseResponseData
import com.im.halochat.net.ApiProxy
import com.im.halochat.ui.setting.bean.ShareUrlBean
import java.util.HashMap

/**
 * There is no try/catch here, so network failures propagate to the caller as exceptions.
 */
suspend fun ChatRpo.shareUrl(map: HashMap<String, Any>): BaseResponseData<ShareUrlBean> {
    val api = ApiProxy.instance.createApi(ApiService::class.java)
    val response = api.shareUrl(map)
    return response
}
