/*
 * Sends the OAuth login request through ChatRpo using state already stored on LoginViewModel, then
 * reports success, redirect target and code to the callback on the main dispatcher.
 */
package com.im.halochat.ui.login.viewmodel

import com.fenrovio.chat.wallet.sdk.login.LoginSdk
import com.im.halochat.rpo.ChatRpo
import com.im.halochat.utils.LogUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun LoginViewModel.performOAuthLogin(orginToken: String, sig: String, deviceId: String, callback: (Boolean, String?, Int?) -> Unit) {
    try {
        // oauthState, loginChallenge (set by handleOAuthAuthorization) and trace_id must be set
        // first; a null one throws here and is caught below.
        val response = ChatRpo.oauthLogin(
            LoginSdk.getInstance().uid ?: "",
            orginToken,
            sig,
            this.oauthState!!,
            this.loginChallenge!!,
            this.trace_id!!,
            deviceId,
            "wallet",
        )

        withContext(Dispatchers.Main) {
            // Success needs both code 1 and non-null data; any other response code is passed to
            // the callback unchanged.
            if (response.code == 1 && response.data != null) {
                val redirectTo = response.data?.redirect_to
                LogUtil.d("LoginViewModel", "OAuth登录成功, redirect_to: $redirectTo", true)
                callback(true, redirectTo, response.code)
            } else {
                LogUtil.d(
                    "LoginViewModel",
                    "OAuth登录失败: code=${response.code}, msg=${response.message}",
                    true
                )
                callback(false, null, response.code)
            }
        }
    } catch (e: Exception) {
        LogUtil.d("LoginViewModel", "OAuth登录异常: ${e.message}", true)
        withContext(Dispatchers.Main) {
            // -1 is reported when the request or its setup threw.
            callback(false, null, -1)
        }
    }
}
