/*
 * Turns a redirect URL into OAuth code, scope and state through ChatRpo, then hands them to the
 * callback on the main thread.
 */
package com.im.halochat.ui.login.viewmodel

import com.im.halochat.rpo.ChatRpo
import com.im.halochat.utils.LogUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 从重定向URL中获取OAuth参数
 */
suspend fun LoginViewModel.fetchOAuthRedirectParams(
    redirectUrl: String,
    callback: (code: String?, scope: String?, state: String?) -> Unit
) {
    // This lookup runs on the caller's dispatcher; only the logging and callback move to Main.
    val params = ChatRpo.fetchOAuthRedirectParams(redirectUrl)
    withContext(Dispatchers.Main) {
        if (params != null) {
            val (code, scope, state) = params
            LogUtil.d("LoginViewModel", "获取OAuth重定向参数成功: code=$code, scope=$scope, state=$state", true)
            callback(code, scope, state)
        } else {
            LogUtil.d("LoginViewModel", "获取OAuth重定向参数失败", true)
            // A failed lookup is reported as three nulls.
            callback(null, null, null)
        }
    }

}
