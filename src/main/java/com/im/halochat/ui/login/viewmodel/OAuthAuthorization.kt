/*
 * Stores the authorization's challenge string on LoginViewModel when the result succeeded, then
 * reports the outcome to the callback.
 */
package com.im.halochat.ui.login.viewmodel

import com.im.halochat.utils.LogUtil

internal fun LoginViewModel.handleOAuthAuthorization(result: Pair<Boolean, String?>, callback: (Boolean) -> Unit) {
    if (result.first) {
        // performOAuthLogin later reads this value with !!.
        this.loginChallenge = result.second
        LogUtil.d("LoginViewModel", "OAuth授权成功, login_challenge: $loginChallenge", true)
        callback(true)
    } else {
        LogUtil.d("LoginViewModel", "OAuth授权失败: ${result.second}", true)
        callback(false)
    }
}
