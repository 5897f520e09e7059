/*
 * Starts an OAuth authorization and returns the login_challenge obtained by following the server's
 * redirects. OAuth cookies are cleared first. ChatRpo.followRedirectsForParam then starts from the
 * built URL with an extractor for login_challenge. The result is a Pair: true with the challenge,
 * or false with a reason, including for caught exceptions.
 */
package com.im.halochat.rpo

import com.im.halochat.utils.LogUtil
import java.net.URLEncoder
import kotlin.Pair

/**
 * oauth 授权 - 使用 followRedirectsForParam、extractQueryParam
 * 跟随重定向并提取 URL 中的 login_challenge
 */
fun oauthAuthorizationRequest(
  loginUri: String,
  state: String,
  redirectUri: String
): Pair<Boolean, String> {
  try {
    // 清空 OAuth 相关 Cookie
    ChatRpo.clearOAuthCookies()

    val baseUrl = ChatRpo.getOAuthServerUrl()
    // Only the two URIs are URL-encoded because they are full URLs inside the query; state is
    // inserted as passed.
    val authorizationUrl = "$baseUrl/v1/oauth/authorization?state=$state&redirect_uri=${URLEncoder.encode(redirectUri,"UTF-8")}&login_uri=${URLEncoder.encode(loginUri,"UTF-8")}"

    LogUtil.d(ChatRpo.LOG_TAG, "[Authorization] 开始授权, URL: $authorizationUrl", true)

    val challenge = ChatRpo.followRedirectsForParam(authorizationUrl, loginUri, { ChatRpo.extractQueryParam(it, "login_challenge") }, "Authorization")
    return if (challenge != null) {
      LogUtil.d(ChatRpo.LOG_TAG, "[Authorization] 成功获取 login_challenge: $challenge", true)
      Pair(true, challenge)
    } else {
      LogUtil.d(ChatRpo.LOG_TAG, "[Authorization] 失败: 未找到 login_challenge", true)
      Pair(false, "login_challenge not found")
    }
  } catch (e: Exception) {
    LogUtil.d(ChatRpo.LOG_TAG, "[Authorization] 异常: ${e.message}", true)
    return Pair(false, e.message ?: "Unknown error")
  }
}
