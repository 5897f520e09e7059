/*
 * Exchanges an OAuth authorization code for a token through ChatRpo and reports the outcome
 * through a callback. Success requires response code 1 and non-null data. Success, failure and
 * thrown exceptions each write a log entry and send a login_token_home analytics event, and the
 * two failure cases add a fail_reason. The callback runs on the main thread in every path and
 * receives the token bean only on success.
 */
package com.im.halochat.ui.login.viewmodel

import com.im.halochat.rpo.ChatRpo
import com.im.halochat.ui.login.bean.OAuthTokenBean
import com.im.halochat.utils.LogUtil
import com.im.halochat.utils.analytics.AnalysisEventUtils
import com.im.halochat.utils.analytics.AnalyticsModule
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 通过授权码获取Token
 */
suspend fun requestTokenByCode(
    code: String,
    redirectUri: String,
    state: String,
    scope: String,
    userId: String?,
    callback: (Boolean, OAuthTokenBean?) -> Unit
) {
    // userId is nullable, and Kotlin's toString on null yields the text "null", so every analytics
    // event carries a user_id value.
    try {
        val response = ChatRpo.getTokenByCode(code, redirectUri, state, scope)
        
        withContext(Dispatchers.Main) {
            // Both conditions are needed, so code 1 with null data still counts as a failure.
            if (response.code == 1 && response.data != null) {
                val tokenData = response.data
                LogUtil.d(
                    "LoginViewModel",
                    "OAuth获取Token成功: user_id=${tokenData?.user_id}, is_new_user=${tokenData?.is_new_user}",
                    true
                )
                
                // 埋点上报 - Token获取成功
                AnalysisEventUtils.trackEvent(
                    AnalyticsModule.IM_CHAT, "login_token_home", mapOf(
                        "status" to "success",
                        "user_id" to userId.toString(),
                    )
                )

                callback(true, tokenData)
            } else {
                // 埋点上报 - Token获取失败
                AnalysisEventUtils.trackEvent(
                    AnalyticsModule.IM_CHAT, "login_token_home", mapOf(
                        "status" to "fail",
                        "fail_reason" to "OAuth获取Token失败: code=${response.code}, msg=${response.message}",
                        "user_id" to userId.toString(),
                    )
                )

                LogUtil.d(
                    "LoginViewModel",
                    "OAuth获取Token失败: code=${response.code}, msg=${response.message}",
                    true
                )
                callback(false, null)
            }
        }
    } catch (e: Exception) {
        // 埋点上报 - Token获取异常
        AnalysisEventUtils.trackEvent(
            AnalyticsModule.IM_CHAT, "login_token_home", mapOf(
                "status" to "fail",
                "fail_reason" to "OAuth获取Token异常: ${e.message}",
                "user_id" to userId.toString(),
            )
        )

        LogUtil.d("LoginViewModel", "OAuth获取Token异常: ${e.message}", true)
        // The catch path also switches to Main, so the callback's thread matches the other two
        // outcomes.
        withContext(Dispatchers.Main) {
            callback(false, null)
        }
    }
}
