/*
 * Completes login after a token request. On success it writes the uid, token, profile fields and
 * expiry to LocalDataHelper, stores a UserConfigBean for the uid's account, reports true, and
 * sends CommonAction(1, "") unless handleSkipHome is set. On failure it reports false and calls
 * onLoginFail with code 2. The callback runs before either the action or the failure handling.
 */
package com.im.halochat.ui.login.viewmodel

import com.fenrovio.chat.wallet.sdk.login.LoginSdk
import com.im.halochat.R
import com.im.halochat.account.AccountHelper
import com.im.halochat.account.UserConfigBean
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.login.bean.OAuthTokenBean
import com.im.halochat.utils.Constance
import com.im.halochat.utils.HaloUtils
import com.im.halochat.utils.LocalDataHelper
import com.im.halochat.utils.LogUtil
import com.im.halochat.utils.web.WebViewPool

/**
 * A missing uid, token or clientUid falls back to an empty string, so the stored config and the
 * account key can be empty.
 */
internal fun LoginViewModel.saveLoginTokenBody(
    isSuccess: Boolean, oAuthTokenBean: OAuthTokenBean?,
    callBack: (ret: Boolean) -> Unit
) {
    if (isSuccess) {
        // 填写配置信息
        val userConfigBean = UserConfigBean(LoginSdk.getInstance().uid ?: "",
            oAuthTokenBean?.token ?: "",
            LoginSdk.getInstance().clientUid ?: "")

        //是否是第一次注册进来的
        HaloUtils.isNewUser = oAuthTokenBean?.is_new_user ?: false

        LocalDataHelper.getInstance(Constance.context).putString("userId", LoginSdk.getInstance().uid
            ?: "")

        LocalDataHelper.getInstance(Constance.context)
            .putString("halo_token", oAuthTokenBean?.token)
        LocalDataHelper.getInstance(Constance.context)
            .putString("user_name", oAuthTokenBean?.name)
        LocalDataHelper.getInstance(Constance.context)
            .putString("user_avatar", oAuthTokenBean?.avatar)
        LocalDataHelper.getInstance(Constance.context)
            .putString("user_avatar_color", oAuthTokenBean?.avatar_color)
        LocalDataHelper.getInstance(Constance.context)
            .putString("user_short_name", oAuthTokenBean?.username)
        LocalDataHelper.getInstance(Constance.context)
            .putString("id_token", oAuthTokenBean?.id_token)
        //秒级时间戳转换为毫秒后保存
        oAuthTokenBean?.expire_time?.let { sec ->
            val ts = if (sec < 1_000_000_000_000L) sec * 1000L else sec
            // Values below 10^12 are treated as seconds, so 1_700_000_000 becomes
            // 1_700_000_000_000 ms, while larger values are kept as milliseconds; the result is
            // stored as a string.
            LocalDataHelper.getInstance(Constance.context).putString("token_expire_ts", ts.toString())
            LogUtil.d("TokenExpiry", "[LoginViewModel.checkToken] save TOKEN_EXPIRE_TS=$ts (expire_time=$sec)", true)
        } ?: run {
            // With no expire_time, any earlier token_expire_ts value is left untouched.
            LogUtil.e("TokenExpiry", "[LoginViewModel.checkToken] expire_time null, TOKEN_EXPIRE_TS not saved", true)
        }

        AccountHelper.getInstance(LoginSdk.getInstance().uid ?: "")
            .userConfigManager.setUserConfig(userConfigBean)

        callBack.invoke(true)

        if (!handleSkipHome) {
            sendAction(LoginScreenAction.CommonAction(1, ""))
        }

        LogUtil.d("LoginViewModel", "登录获取token 成功 进入app", true)
        WebViewPool.switchWebViewCacheDir()
    } else {
        callBack.invoke(false)
        // On failure nothing is written, and the token bean is ignored; only code 2 with the
        // network error string is reported.
        onLoginFail(desc = LanguageUtils.getUiStringCommon(R.string.a_network_error_proxy), code = 2)
        LogUtil.d("LoginViewModel", "登录获取token 失败", true)
    }
}
