/*
 * Turns the backend's wallet-signature response into either a finished login or a reported
 * failure. On success it checks the returned signature and chain id, and has the wallet SDK sign
 * them locally. It then sends the signed data through an OAuth login and parses the redirect. When
 * the redirect's state equals the view model's stored oauthState, it exchanges the code for a
 * token and hands it to saveLoginToken. On error it maps backend codes and messages to a
 * user-facing failure, or repeats getWalletSignature with wallet addresses dropped. Each branch
 * calls callBack(false) after onLoginFail, or passes callBack on to saveLoginToken or to the
 * repeated request.
 */
package com.im.halochat.ui.login.viewmodel

import android.util.Log
import androidx.lifecycle.viewModelScope
import com.fenrovio.chat.wallet.sdk.login.LoginSdk
import com.fenrovio.chat.wallet.sdk.model.SeriesWalletsBean
import com.im.halochat.R
import com.im.halochat.base.BaseResponseData
import com.im.halochat.base.ReqState
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.login.bean.SignDataBean
import com.im.halochat.utils.HaloUtils
import com.im.halochat.utils.LogUtil
import com.im.halochat.utils.analytics.AnalysisEventUtils
import com.im.halochat.utils.analytics.AnalyticsModule
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * includeWalletAddresses and map are read only by the 10002 branch, to repeat the request; userId
 * goes into analytics events and the token request.
 */
internal fun LoginViewModel.handleWalletSignature(
    response: BaseResponseData<SignDataBean>,
    userId: String,
    callBack: (Boolean) -> Unit,
    pwd: String?,
    accountId: String,
    includeWalletAddresses: Boolean,
    map: Map<String, SeriesWalletsBean>
) {
        when (response.state) {
            ReqState.Success -> {
                // date.data is the server-issued value that the SDK signs and that later goes to
                // performOAuthLogin; chain_id selects the chain for the SDK call.
                val date = response.data
                if (date != null) {
                    AnalysisEventUtils.trackEvent(
                        AnalyticsModule.IM_CHAT,
                        "login_get_sign",
                        mapOf(
                            "status" to "success",
                            "user_id" to userId
                        ))
                    LogUtil.d("LoginViewModel", "get sign data 成功-->$date", true)

                    val signature = date.data
                    // A missing signature or chain id ends the login as a generic network error
                    // instead of calling the SDK with blank input.
                    if (signature.isNullOrEmpty()) {
                        callBack(false)
                        onLoginFail(msg = LanguageUtils.getUiStringCommon(R.string.a_network_error_proxy), type = 2)
                        return
                    }
                    // Get chain_id from backend response
                    val chainId = date.chain_id
                    if (chainId.isNullOrEmpty()){
                        callBack(false)
                        onLoginFail(msg = LanguageUtils.getUiStringCommon(R.string.a_network_error_proxy), type = 2)
                        return
                    }

                    // Fall back to the SDK's stored password when none is given
                    val actualPwd = if (pwd.isNullOrEmpty()) LoginSdk.getInstance().pwd else pwd

                    // If no password is given and the SDK has none stored either, an empty string
                    // is sent. The callback's data is the locally produced signature, and only a
                    // non-empty value continues to OAuth.
                    LoginSdk.getInstance().getSignMessage(
                        actualPwd ?: "",
                        accountId,
                        chainId,
                        signature
                    ) { message, data ->
                        if (!data.isNullOrEmpty()) {
                            LogUtil.d("LoginViewModel", "get sign 成功 本地js签名 data 成功 开始OAuth登录--->$data", true)
                            // Perform OAuth login
                            performOAuthLogin(
                                signature,
                                data
                            ) { success, redirectTo, code ->
                                if (success && !redirectTo.isNullOrEmpty()) {
                                    LogUtil.d("LoginViewModel", "OAuth登录成功, redirect_to: $redirectTo", true)
                                    // Parse redirect URL to get code, scope, state
                                    fetchOAuthRedirectParams(redirectTo) { oauthCode, oauthScope, oauthState ->
                                        LogUtil.d(
                                            "LoginViewModel",
                                            "OAuth重定向参数: code=$oauthCode, scope=$oauthScope, state=$oauthState",
                                            true
                                        )
                                        // Verify state matches
                                        if (oauthState == this.oauthState) {
                                            // The parsed code and scope are stored on the view
                                            // model before the token request, and the request
                                            // reads them back from those fields. A state that
                                            // differs from the stored one ends the login instead.
                                            this.oauthCode = oauthCode
                                            this.oauthScope = oauthScope
                                            // Call getTokenByCode
                                            performGetTokenByCode(
                                                userId,
                                                this.oauthCode!!,
                                                this.oauthState!!,
                                                this.oauthScope
                                            ) { success, token ->
                                                saveLoginToken(success, token, callBack)
                                            }
                                        } else {
                                            callBack(false)
                                            onLoginFail(msg = LanguageUtils.getUiStringCommon(R.string.a_network_error_proxy), type = 2)
                                        }
                                    }
                                } else {
                                    // A failed OAuth login may carry a backend code. 11113 shows
                                    // the login-timeout message and clears the shown login steps
                                    // three seconds later; any other result shows the generic
                                    // error. callBack(false) follows in both cases.
                                    if (code != null && code == 11113) {
                                        onLoginFail(msg = LanguageUtils.getUiStringCommon(R.string.a_login_timeout))
                                        // The job is stored in backLoginJob. After the 3000 ms
                                        // delay on IO it switches to Main for clearSteps, and it
                                        // skips the clear when _steps is already empty.
                                        backLoginJob = viewModelScope.launch(Dispatchers.IO) {
                                            // 等待3秒
                                            delay(3000)
                                            if (_steps.value.isNotEmpty()) {
                                                withContext(Dispatchers.Main) {
                                                    this@handleWalletSignature.clearSteps()
                                                }
                                            }
                                        }
                                    } else {
                                        onLoginFail(msg = LanguageUtils.getUiStringCommon(R.string.a_network_error_proxy), type = 2)
                                    }
                                    LogUtil.d("LoginViewModel", "OAuth登录失败", true)
                                    callBack(false)

                                }
                            }
                        } else {
                            LogUtil.d("LoginViewModel", "get sign 成功 本地js签名 data 失败", true)
                            callBack(false)
                            onLoginFail(msg = LanguageUtils.getUiStringCommon(R.string.a_network_error_proxy), type = 2)
                        }
                    }
                    return
                } else {
                    callBack(false)
                    onLoginFail(msg = LanguageUtils.getUiStringCommon(R.string.a_network_error_proxy), type = 2)
                }

            }

            // Errors are logged, then matched first by code and then by exact message text, and
            // the first match wins. So a 10002 with includeWalletAddresses false falls through to
            // the message checks.
            ReqState.Error -> {
                val code = response.code
                val msg = response.message ?: ""
                Log.e("Login", "walletSignature error code: $code, msg: $msg")
                if (code != null && code == 11113) {
                        onLoginFail(msg = LanguageUtils.getUiStringCommon(R.string.a_login_timeout))
                        callBack(false)
                        // Same timeout handling as the OAuth branch, except that callBack(false)
                        // runs before the delayed clear is scheduled.
                        backLoginJob = viewModelScope.launch(Dispatchers.IO) {
                            // 等待3秒
                            delay(3000)
                            if (_steps.value.isNotEmpty()) {
                                withContext(Dispatchers.Main) {
                                    this@handleWalletSignature.clearSteps()
                                }
                            }
                        }
                } else if (code != null && code == 10002 && includeWalletAddresses) {
                    // 10002：重新调用getWalletSignature，不传wallet_addresses
                    // 先置false
                    HaloUtils.isNewUser = false
                    LogUtil.d("LoginViewModel", "收到code:10002，重新调用不传wallet_addresses", true)
                    // The repeat passes false for includeWalletAddresses, so a second 10002 reply
                    // cannot start another repeat through this branch.
                    getWalletSignature(
                        accountId,
                        pwd,
                        userId,
                        map,
                        false,
                        callBack
                    )
                } else if (msg == "User exists") {
                    // 先置false
                    HaloUtils.isNewUser = false
                    // Repeats with an empty wallet map and includeWalletAddresses false, clearing
                    // HaloUtils.isNewUser first as the 10002 branch does.
                    getWalletSignature(
                        accountId,
                        pwd,
                        userId,
                        HashMap(),
                        false,
                        callBack
                    )
                } else if (msg == "User info invalid") {
                    // Only the last two branches send a fail analytics event. The reason records
                    // both code and message; for example, code 500 with message X gives
                    // "walletSignature error code: 500, msg: X".
                    AnalysisEventUtils.trackEvent(
                        AnalyticsModule.IM_CHAT,
                        "login_get_sign",
                        mapOf(
                            "status" to "fail",
                            "fail_reason" to "walletSignature error code: $code, msg: $msg",
                            "user_id" to userId
                        ))
                    onLoginFail(msg = LanguageUtils.getUiStringCommon(R.string.a_user_invalid), type = 2)
                    callBack(false)
                } else {
                    AnalysisEventUtils.trackEvent(
                        AnalyticsModule.IM_CHAT,
                        "login_get_sign",
                        mapOf(
                            "status" to "fail",
                            "fail_reason" to "walletSignature error code: $code, msg: $msg",
                            "user_id" to userId
                        ))
                    onLoginFail(msg = LanguageUtils.getUiStringCommon(R.string.a_network_error_proxy), type = 2)
                    callBack(false)
                }
            }
        }

}
