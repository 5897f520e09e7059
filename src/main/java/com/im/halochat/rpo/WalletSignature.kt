package com.im.halochat.rpo

import com.im.halochat.api.OAuthApiService
import com.im.halochat.base.BaseResponseData
import com.im.halochat.net.ApiProxy
import com.im.halochat.ui.login.bean.SignDataBean
import java.util.HashMap

/**
 * Goes to oAuthServerUrl through OAuthApiService, like refreshToken, not through ApiService.
 * Exceptions reach the caller.
 */
suspend fun ChatRpo.walletSignature(map: HashMap<String, Any>): BaseResponseData<SignDataBean> {
    val oAuthServerUrl = getOAuthServerUrl()
    val api = ApiProxy.getInstance().createApi(OAuthApiService::class.java, oAuthServerUrl)
    val response = api.signData(map)
    return response
}
