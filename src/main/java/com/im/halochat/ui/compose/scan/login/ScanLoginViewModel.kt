/*
 * A view model drives logging in to a web session by scanning its QR code. setParams parses the
 * scanned text into a login code, a key and display fields, records whether a code was found, and
 * tells the server the code was scanned. loginToWeb then builds a JSON bundle from the user's
 * config and wallet account, encrypts it with the key, and posts it with the code for
 * verification. setParams must run first, because loginToWeb returns at once while code or skey is
 * blank. The result of verification is shown as a toast and the caller's callback.
 */
package com.im.halochat.ui.compose.scan.login

import android.util.Log
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewModelScope
import com.google.gson.reflect.TypeToken
import com.fenrovio.chat.wallet.sdk.HaloWalletSdk
import com.fenrovio.chat.wallet.sdk.login.LoginSdk
import com.im.halochat.R
import com.im.halochat.account.AccountHelper
import com.im.halochat.base.BaseViewModle
import com.im.halochat.base.CommonScreenAction
import com.im.halochat.base.CommonScreenEffect
import com.im.halochat.base.CommonScreenState
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.sdk.im.CommonResult
import com.im.halochat.utils.AesCBCUtil
import com.im.halochat.utils.GsonTools
import com.im.halochat.utils.HaloUtils
import com.im.halochat.utils.JSONUtil
import com.im.halochat.utils.LoadingUtils
import com.im.halochat.utils.ToastUtil
import com.im.halochat.utils.Tools
import com.im.halochat.utils.UrlParser
import com.im.halochat.utils.analytics.AnalysisEventUtils
import com.im.halochat.utils.analytics.AnalyticsModule
import com.quick.base.utils.GsonUtil
import dagger.hilt.android.lifecycle.HiltViewModel
import java.security.MessageDigest
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@HiltViewModel
class ScanLoginViewModel @Inject constructor() : BaseViewModle<CommonScreenAction, CommonScreenState, CommonScreenEffect>(
) {

    init {
        // Queues LoadData as soon as the view model exists, so the screen starts in Loading until
        // setParams emits LoadEnd.
        sendAction(CommonScreenAction.LoadData)
    }

    var showAuthentication by mutableStateOf(false)

    /**
     * Filled only by setParams. If a scan yields fewer than two parameters, these fields keep
     * their earlier values, which start empty.
     */
    var code: String = ""
    var skey : String = ""
    var country : String = ""
    var device : String = ""
    var time : String = ""

    override fun onAction(action: CommonScreenAction, currentState: CommonScreenState?) {
        when (action) {
            CommonScreenAction.LoadData -> {
                // 加载数据的逻辑
                emitState { CommonScreenState.Loading }
            }

            is CommonScreenAction.OnButtonClicked -> {
                emitEffect { CommonScreenEffect.ShowToast(LanguageUtils.getUiStringCommon(R.string.a_clicked, action.id)) }
            }
        }
    }

    fun setParams(res: String){
        val params = UrlParser.parseScanPath(res)
        if (params.size >= 2) {
            code = params["c"] ?: ""
            country = params["l"] ?: ""
            device = params["d"] ?: ""
            // A present "s" is hashed to 64 lowercase hex characters and used as the key.
            // Otherwise the raw "a" value is used, or an empty string if neither is present.
            skey = if (params["s"] != null) sha256(params["s"]!!) else params["a"] ?: ""
            // Stores the current time formatted by Tools for display.
            time = Tools.formatTimestampLegacy(Tools.getCurrentTime())
        }
        // The scan is tracked as a success only when a non-blank code came out of the parse.
        if (code.isNotBlank()) {
            AnalysisEventUtils.trackEvent(AnalyticsModule.IM_CHAT, "login_Web_qrcode_scan", mapOf("status" to "success"))
        } else {
            AnalysisEventUtils.trackEvent(AnalyticsModule.IM_CHAT, "login_Web_qrcode_scan", mapOf("status" to "fail", "fail_reason" to "code is blank"))
        }
        emitState { CommonScreenState.LoadEnd }
        // Runs even when the code is blank, so the server is notified with whatever code the
        // fields hold.
        notifyScanned(code)
    }

    fun loginToWeb(callback: () -> Unit) {
        // Returns without showing a toast or calling the callback when setParams has not supplied
        // both values.
        if (code.isBlank() || skey.isBlank()) return
        val accountInfo = AccountHelper.getInstance(HaloUtils.getUserId()).userConfigManager.getUserConfig()
        val walletAccount = HaloWalletSdk.getInstance().getWalletAccount()
        if (accountInfo == null || walletAccount == null) {
            ToastUtil.show("User account is empty, please go to Google Cloud Drive to synchronize.")
            return
        }
        LoadingUtils.getInstance().showLoading()
        // The account bundle is built, encrypted and posted on the IO dispatcher. UI work is
        // switched back to Main.
        viewModelScope.launch(Dispatchers.IO) {
            // LinkedHashMap keeps insertion order, so the serialized JSON lists fields in the
            // order they are put here.
            val json = LinkedHashMap<String, Any?>()
            json["isChange"] = walletAccount.isChange
            json["password"] = walletAccount.password
            json["uid"] = accountInfo.uid
            json["clientUid"] = accountInfo.encryptSeed
            json["accounts"] = walletAccount.accounts
            json["contacts"] = LoginSdk.getInstance().contacts
            // The whole bundle is encrypted with skey, and only the code travels beside it in
            // plain form.
            val encryptWeb = AesCBCUtil.encryptWeb(GsonTools.toJson(json), skey)
            val doLogin = GsonTools.toJson(mapOf("code" to code, "content" to encryptWeb))
            val userScopeResult = AccountHelper.getInstance(HaloUtils.getUserId()).connectionsManager.haloPost("/api/v1/user/login/login-code/verify", "", doLogin.toByteArray())
            withContext(Dispatchers.Main) {
                LoadingUtils.getInstance().dismissLoading()
            }
            // Success needs two checks: a transport code of 0, then a parsed body whose own code
            // is 1. After the request, each of the three outcomes invokes the callback on Main.
            if (userScopeResult.code == 0) {
                val data = userScopeResult.data
                // A body that cannot be parsed becomes null. This falls to the failure branch and
                // toasts "login failed".
                val result: CommonResult<Any>? = try {
                    val type = object : TypeToken<CommonResult<Any>>() {}.type
                    JSONUtil.toBean(data, type)
                } catch (e: Exception) {
                    Log.e("GsonTools", "error-->" + e.message)
                    null
                }
                if (result?.code == 1) {
                    withContext(Dispatchers.Main) {
                        AnalysisEventUtils.trackEvent(AnalyticsModule.IM_CHAT, "login_Web_authorize_click", mapOf("qrcode_id" to code, "status" to "success"))
                        ToastUtil.show(LanguageUtils.getUiStringCommon(R.string.a_extracted_login_success))
                        callback.invoke()
                    }
                } else {
                    withContext(Dispatchers.Main) {
                        AnalysisEventUtils.trackEvent(AnalyticsModule.IM_CHAT, "login_Web_authorize_click", mapOf("status" to "fail", "fail_reason" to "error_code:${result?.code}"))
                        // Inner code 10005 gets a dedicated expired-QR message. Other codes show
                        // the server message, if any.
                        if (result?.code == 10005) {
                            ToastUtil.show("The QR code has expired. Please refresh the web page and scan again.")
                        } else {
                            ToastUtil.show(result?.message ?: "login failed")
                        }
                        callback.invoke()
                    }
                }
            } else {
                withContext(Dispatchers.Main) {
                    AnalysisEventUtils.trackEvent(AnalyticsModule.IM_CHAT, "login_Web_authorize_click", mapOf("status" to "fail", "fail_reason" to "error_code:${userScopeResult.code}"))
                    ToastUtil.show("login failed")
                    callback.invoke()
                }
            }
        }
    }

    private fun sha256(input: String): String {
        val md = MessageDigest.getInstance("SHA-256")
        // The input is encoded with the platform default charset before hashing.
        val bytes = md.digest(input.toByteArray())
        return toHexString(bytes)
    }

    private fun toHexString(byteArray: ByteArray): String {
        // Each byte becomes two lowercase hex digits, with the byte treated as unsigned, so -1
        // gives "ff" and 10 gives "0a". A 32-byte digest gives 64 characters.
        return byteArray.joinToString(separator = "") { "%02x".format(it) }
    }

    private fun notifyScanned(code: String) {
        // Launched on the view model's default dispatcher and tied to its lifetime.
        viewModelScope.launch {
            val userScopeResult = AccountHelper.getInstance(HaloUtils.getUserId()).connectionsManager.haloPost("/api/v1/user/login/login-code/scaned", "", GsonUtil.toJson(mapOf("code" to code)).toByteArray())
        }
    }

}
