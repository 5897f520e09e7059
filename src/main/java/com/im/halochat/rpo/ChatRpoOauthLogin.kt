/*
 * Sends the OAuth login request. Every identity and session field goes into one map, with
 * device_type fixed at 2. The call goes through an OAuthApiService created with
 * ChatRpo.getOAuthServerUrl() as its base URL.
 */
package com.im.halochat.rpo

import com.im.halochat.api.OAuthApiService
import com.im.halochat.base.BaseResponseData
import com.im.halochat.net.ApiProxy
import com.im.halochat.ui.login.bean.OAuthLoginBean
import com.im.halochat.utils.LogUtil

/**
 *oauth 登录
 */
suspend fun oauthLoginRequest(
  uid: String,
  token: String,
  sig: String,
  state: String,
  loginChallenge: String,
  traceId: String,
  deviceId: String,
  loginType: String,
  pushToken: String?
): BaseResponseData<OAuthLoginBean> {
  val map = hashMapOf<String, Any>(
    "uid" to uid,
    "token" to token,
    "sig" to sig,
    "state" to state,
    "login_challenge" to loginChallenge,
    "trace_id" to traceId,
    "device_id" to deviceId,
    "device_type" to 2,
    "login_type" to loginType
  )
  // 推送 Token 非空时才传递
  if (!pushToken.isNullOrEmpty()) {
    // Skipping both null and "" keeps push_token out of the map entirely, so no empty value is
    // ever sent.
    map["push_token"] = pushToken
  }

  LogUtil.d(ChatRpo.LOG_TAG, "[Login] 开始登录, state: $state", true)

  val baseUrl = ChatRpo.getOAuthServerUrl()
  val api = ApiProxy.instance.createApi(OAuthApiService::class.java, baseUrl)
  return api.oauthLogin(map)
}
