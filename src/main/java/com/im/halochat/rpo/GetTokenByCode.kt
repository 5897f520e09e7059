package com.im.halochat.rpo

import com.im.halochat.api.OAuthApiService
import com.im.halochat.base.BaseResponseData
import com.im.halochat.net.ApiProxy
import com.im.halochat.ui.login.bean.OAuthTokenBean
import com.im.halochat.utils.LogUtil

/**
 * 通过授权码获取新的 Token
 * @param code 授权码
 * @param redirectUri 重定向 URI
 * @param state 状态参数
 * @param scope 授权范围，可为空
 */
suspend fun getTokenByCode(
    code: String,
    redirectUri: String,
    state: String,
    scope: String?
): BaseResponseData<OAuthTokenBean> {

    val params = hashMapOf<String, Any>(
        "code" to code,
        "redirect_uri" to redirectUri,
        "state" to state,
    )
    // 仅在 scope 有值时才传递
    if (!scope.isNullOrEmpty()) {
        // The key is left out entirely when scope is null or empty.
        params["scope"] = scope
    }
    LogUtil.d(ChatRpo.LOG_TAG, "[GetToken] 开始获取 Token, code: $code", true)
    // The OAuth server has its own base URL, so the service is created against it rather than the
    // default host.
    val oAuthServerUrl = ChatRpo.getOAuthServerUrl()
    // 使用动态 Base URL 创建 API 服务
    val apiService = ApiProxy.instance.createApi(
        OAuthApiService::class.java,
        oAuthServerUrl // 传递动态 URL
    )
    return apiService.getTokenByCode(params)
}
