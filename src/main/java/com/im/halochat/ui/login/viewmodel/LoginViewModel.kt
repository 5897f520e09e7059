/*
 * Runs a four-step sign-in shown as a list of Step values in _steps: authorization (type 0), user
 * check (1), wallet data (2) and signature sign-in (3). Each stage marks its step IN_PROGRESS,
 * then SUCCESS, and starts the next stage. Failures pass through onLoginFail or onPasswordFail
 * into failStep, which marks the active step FAILED with a description and dialog code. Fields
 * such as acsstoken, trace_id, newUserBean, cloudBean and localBean are filled by earlier stages
 * and read by later ones, so the stages only work in order. Network work runs on Dispatchers.IO,
 * and results are handled on Main.
 */
package com.im.halochat.ui.login.viewmodel

import android.annotation.SuppressLint
import android.content.Intent
import android.provider.Settings
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.viewModelScope
import com.fenrovio.chat.wallet.sdk.HaloWalletSdk
import com.fenrovio.chat.wallet.sdk.login.LoginSdk
import com.fenrovio.chat.wallet.sdk.model.AccountBean
import com.fenrovio.chat.wallet.sdk.model.CloudBean
import com.fenrovio.chat.wallet.sdk.model.SeriesWalletsBean
import com.fenrovio.chat.wallet.sdk.model.WalletAccountBean
import com.google.gson.Gson
import com.im.halochat.R
import com.im.halochat.base.BaseResponseData
import com.im.halochat.base.BaseViewModle
import com.im.halochat.base.ReqState
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.rpo.ChatRpo
import com.im.halochat.ui.compose.HomeActivity
import com.im.halochat.ui.dialog.HaloBottomDialog
import com.im.halochat.ui.login.bean.NewUserBean
import com.im.halochat.ui.login.bean.OAuthTokenBean
import com.im.halochat.ui.login.viewmodel.fetchOAuthRedirectParams as fetchOAuthRedirectParamsAsync
import com.im.halochat.utils.Constance
import com.im.halochat.utils.GsonTools
import com.im.halochat.utils.HaloUtils
import com.im.halochat.utils.LogUtil
import dagger.hilt.android.lifecycle.HiltViewModel
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

/**
 * 登录页: Google 登录 → 检查用户(check/sub) → 钱包(新建/恢复/合并) → OAuth 签名登录 → token.
 * 步骤类型: 0 Google 授权, 1 账号检查, 2 钱包数据, 3 登录签名
 */
@HiltViewModel
class LoginViewModel @Inject constructor() :
    BaseViewModle<LoginScreenAction, LoginScreenState, LoginScreenEffect>() {

    /**
     * Every update replaces the whole list through map and copy, so collectors of steps always
     * receive a new list instance.
     */
    internal val _steps = MutableStateFlow<List<Step>>(emptyList())
    val steps: StateFlow<List<Step>> = _steps.asStateFlow()

    var dialogFragment: HaloBottomDialog? = null
    /**
     * These flags are Compose state, so composables that read them recompose when a stage turns a
     * dialog or the security-code prompt on or off.
     */
    var showBackupProcessDialog by mutableStateOf(false)
    var showSecurityCodeDescriptionDialog by mutableStateOf(false)
    var showInsufficientStorageDialog by mutableStateOf(false)
    var showGoogleChromeDialog by mutableStateOf(false)
    var showAuthentication by mutableStateOf(false)
    var needCheckPassword by mutableStateOf(false)
    var needSelfCheckPassword by mutableStateOf(false)
    var needBiometric by mutableStateOf(false)

    /**
     * Holds "days|expiry" text, built in getLoginData when the account is suspended.
     */
    var userBanDesc: String? = null
    var acsstoken: String? = null
    var backLoginJob: Job? = null
    var oauthState: String? = null
    var oauthCode: String? = null
    var oauthScope: String? = null
    var loginChallenge: String? = null
    var trace_id: String? = null
    var handleSkipHome = false
    /**
     * Names the flow that loginWithDataRefresh reruns. After a failed signature for a new wallet
     * it is set to "loginCreateNew", which has no case there and so falls to the plain signature
     * retry.
     */
    var refreshCode: String? = null
    var refreshCodeNeedInputPwd = false
    var passwordValidatorCallback: ((Boolean) -> Unit)? = null

    /**
     * Set by the screen through setAskPassword. askSecurityCode hands it the callback that resumes
     * the flow with the entered code or a skip. If it was never set, the invoke is skipped but
     * showAuthentication still turns true.
     */
    private var askPassword: (((String?, Boolean) -> Unit) -> Unit)? = null
    /**
     * Makes setParams act only on its first call for this view model.
     */
    private var paramsSet = false
    /**
     * newUserBean comes from the user check, cloudBean from the backup read, and localBean from
     * the stored account info.
     */
    private var newUserBean: NewUserBean? = null
    private var cloudBean: CloudBean? = null
    private var localBean: CloudBean? = null

    init {
        // Sends LoadData at construction, so the state is loading until setParams emits the end
        // state.
        sendAction(LoginScreenAction.LoadData)
    }

    override fun onAction(action: LoginScreenAction, currentState: LoginScreenState?) {
        // LoadData becomes a loading state. CommonAction, which carries a dialog code and a
        // description, is forwarded as an effect for the screen to handle.
        when (action) {
            LoginScreenAction.LoadData -> emitState { onActionLoading() }
            is LoginScreenAction.CommonAction -> emitEffect { actionEffect(action) }
        }
    }

    /** 已登录直接进首页, 否则显示登录页 */
    fun setParams(activity: FragmentActivity, isLogin: Boolean, intent: Intent?) {
        if (paramsSet) return
        paramsSet = true
        // A "log_out" extra signs out of the login SDK before the logged-in check below.
        if (intent?.getBooleanExtra("log_out", false) == true) {
            LoginSdk.instance.logOut()
        }
        if (isLogin) {
            // A logged-in user goes straight home and never receives loadEndState.
            goToHome(activity)
            return
        }
        emitState { loadEndState() }
    }

    fun goToHome(activity: FragmentActivity) {
        activity.startActivity(Intent(activity, HomeActivity::class.java))
        // The login activity is finished, so Back from home does not return to it.
        activity.finish()
    }

    fun setAskPassword(setter: ((String?, Boolean) -> Unit) -> Unit) {
        askPassword = setter
    }

    /**
     * The JvmName avoids a JVM signature clash with the setter generated for the var
     * passwordValidatorCallback. The same applies to the two Boolean setters below.
     */
    @JvmName("setPasswordValidatorCallbackFn")
    fun setPasswordValidatorCallback(callback: (Boolean) -> Unit) {
        passwordValidatorCallback = callback
    }

    @JvmName("setShowSecurityCodeDescriptionDialogFn")
    fun setShowSecurityCodeDescriptionDialog(show: Boolean) {
        showSecurityCodeDescriptionDialog = show
    }

    @JvmName("setShowInsufficientStorageDialogFn")
    fun setShowInsufficientStorageDialog(show: Boolean) {
        showInsufficientStorageDialog = show
    }

    fun clearSteps() {
        // Cancels backLoginJob, hides the prompt and empties the list, so later step updates find
        // nothing to change.
        backLoginJob?.cancel()
        showAuthentication = false
        _steps.value = emptyList()
    }

    fun updateStepStateByType(type: Int, state: StepState) {
        // Changes every step with the given type. If no step has that type, for example after
        // clearSteps, the list stays the same.
        _steps.value = _steps.value.map { if (it.type == type) it.copy(state = state) else it }
    }

    /**
     * 当前进行中的步骤置为失败; code 为步骤上"点击"对应的弹窗码, 无码时显示重试图标
     */
    private fun failStep(desc: String?, code: Int) {
        // The target is the first IN_PROGRESS step, otherwise the last non-PENDING one, otherwise
        // nothing changes. For [SUCCESS, SUCCESS, SUCCESS, PENDING] type 2 fails. A non-zero code
        // sets bntType 1, which makes StepItem show the "click" chip instead of the refresh icon.
        val failType = _steps.value.firstOrNull { it.state == StepState.IN_PROGRESS }?.type
            ?: _steps.value.lastOrNull { it.state != StepState.PENDING }?.type ?: return
        _steps.value = _steps.value.map {
            if (it.type == failType) {
                it.copy(state = StepState.FAILED, desc = desc, bntType = if (code != 0) 1 else 0, dialogCode = code)
            } else it
        }
    }

    /** type: 提示类型 (1 安全码, 2 网络); code: 弹窗码 */
    fun onLoginFail(msg: String? = null, type: Int = 0, desc: String? = null, code: Int = 0) {
        // msg is preferred over desc as the step text. type is only logged.
        LogUtil.d("LoginViewModel", "login fail: type=$type code=$code msg=${msg ?: desc}", true)
        failStep(msg ?: desc, code)
    }

    fun onPasswordFail(msg: String?, type: Int, code: Int) {
        LogUtil.d("LoginViewModel", "password fail: type=$type code=$code", true)
        failStep(msg, code)
    }

    fun sendActionDialogByStepCode(step: Step) {
        // A null dialogCode is sent as 0.
        sendAction(LoginScreenAction.CommonAction(step.dialogCode ?: 0, step.desc))
    }

    private fun startSteps() {
        // Resets the list to four fresh steps, with only the authorization step in progress.
        _steps.value = listOf(
            Step(0, LanguageUtils.getUiStringCommon(R.string.a_google_authorization), StepState.IN_PROGRESS),
            Step(1, LanguageUtils.getUiStringCommon(R.string.a_extracted_sync_wallet_account), StepState.PENDING),
            Step(2, LanguageUtils.getUiStringCommon(R.string.a_extracted_sync_backup_wallet), StepState.PENDING),
            Step(3, LanguageUtils.getUiStringCommon(R.string.a_extracted_protected_sign_in), StepState.PENDING),
        )
    }

    /** Google 登录 */
    fun login(activity: FragmentActivity) {
        // Calling login again, as the refresh icon on type 0 does, restarts from step 0 and drops
        // any earlier step state.
        startSteps()
        LoginSdk.instance.login(activity, true, null) { success, token ->
            if (success && !token.isNullOrEmpty()) {
                // The token is kept and later sent as "token" in the signature request body.
                acsstoken = token
                updateStepStateByType(0, StepState.SUCCESS)
                checkUser(activity)
            } else {
                onLoginFail(msg = LanguageUtils.getUiStringCommon(R.string.a_network_error_proxy), type = 2)
            }
        }
    }

    /** 浏览器(Custom Tabs)登录回来: 令牌已保存而 Google 步骤仍在进行时继续 */
    fun loginH5Resume(activity: FragmentActivity) {
        // Continues only while the type 0 step exists and is still IN_PROGRESS, and only when both
        // stored tokens are non-empty. Otherwise the step stays in progress.
        val google = _steps.value.firstOrNull { it.type == 0 } ?: return
        if (google.state != StepState.IN_PROGRESS) return
        val token = LoginSdk.instance.currentAccessToken
        if (token.isNotEmpty() && LoginSdk.instance.currentIdToken256.isNotEmpty()) {
            acsstoken = token
            updateStepStateByType(0, StepState.SUCCESS)
            checkUser(activity)
        }
    }

    /** check/sub: 新老用户 */
    fun checkUser(activity: FragmentActivity) {
        updateStepStateByType(1, StepState.IN_PROGRESS)
        viewModelScope.launch(Dispatchers.IO) {
            // Any exception becomes a null response and takes the failure path with the generic
            // network message.
            val response = try {
                requestIsNewUser()
            } catch (e: Exception) {
                null
            }
            val data = response?.data
            if (response != null && response.state == ReqState.Success && data != null) {
                loginDataInMain(activity, data)
            } else {
                withContext(Dispatchers.Main) {
                    // The server message is shown when present; otherwise the generic
                    // network-error string is used.
                    onLoginFail(msg = response?.message ?: LanguageUtils.getUiStringCommon(R.string.a_network_error_proxy), type = 2)
                }
            }
        }
    }

    /**
     * Values below 10^12 are treated as seconds. 1_700_000_000 becomes 1_700_000_000_000, while a
     * value already in milliseconds passes through unchanged.
     */
    private fun toMs(t: Long): Long = if (t < 1_000_000_000_000L) t * 1000L else t

    fun getLoginData(activity: FragmentActivity, data: NewUserBean) {
        newUserBean = data
        // trace_id and newUserBean.user_id are sent later in the signature request.
        trace_id = data.trace_id
        val riskEnd = toMs(data.risk_end_time ?: 0)
        // A null or zero end time becomes 0, which is never in the future, so only a real future
        // end triggers the suspension path.
        if (riskEnd > System.currentTimeMillis()) {
            // 封禁: "时长|到期时间"
            val riskStart = toMs(data.risk_start_time ?: 0)
            // Rounds the ban length up to whole days. A 36-hour ban is 129_600_000 ms, and
            // (129_600_000 + 86_399_999) / 86_400_000 = 2. Exactly one day gives 1.
            val days = ((riskEnd - riskStart) + 86_399_999L) / 86_400_000L
            val expiry = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(Date(riskEnd))
            userBanDesc = "$days|$expiry"
            clearSteps()
            sendAction(LoginScreenAction.CommonAction(LoginErrorType.LOGIN_ACCOUNT_SUSPENDED, ""))
            return
        }
        updateStepStateByType(1, StepState.SUCCESS)
        updateStepStateByType(2, StepState.IN_PROGRESS)
        // Stays null when there is no stored account info or the JSON does not parse.
        localBean = LoginSdk.instance.accountInfo?.let {
            try {
                Gson().fromJson(it, CloudBean::class.java)
            } catch (e: Exception) {
                null
            }
        }
        LoginSdk.instance.checkDriveData(activity, LanguageUtils.getUiStringCommon(R.string.app_name)) { code, cloud ->
            viewModelScope.launch(Dispatchers.Main) {
                // Code -1 fails step 2, which is in progress, instead of treating the user as new.
                if (code == -1) {
                    // 读不到 Google Drive (未授权或出错): 不当作新用户
                    onLoginFail(
                        msg = LanguageUtils.getUiStringCommon(R.string.a_please_check_whether_google_drive_backup_authorization_is_enabled_tap_to_authorize),
                        type = 2
                    )
                    return@launch
                }
                cloudBean = cloud
                val localWallet = localBean?.wallet
                val cloudWallet = cloud?.wallet
                // With no wallet anywhere, a new one is created and uploaded. With only a local
                // wallet, the flow signs in if a wallet account exists; otherwise it asks about
                // local data. With a cloud wallet, it recovers from the cloud.
                when {
                    cloudWallet == null && localWallet == null -> loginCreateNew(activity, true)
                    cloudWallet == null -> {
                        // 本地有钱包, 云端没有
                        if (HaloWalletSdk.instance.getWalletAccount() != null) {
                            updateStepStateByType(2, StepState.SUCCESS)
                            // The callback ignores the result; a failed signature shows up through
                            // failStep.
                            checkPasswordForGetSign { }
                        } else {
                            sendAction(LoginScreenAction.CommonAction(LoginErrorType.LOGIN_LOCAL_HAS_DATA_NEW_ACCOUNT, ""))
                        }
                    }
                    else -> recoverCloud(activity, cloud)
                }
            }
        }
    }

    /** 老用户: 输入安全码解开云端钱包 */
    private fun recoverCloud(activity: FragmentActivity, cloud: CloudBean) {
        updateStepStateByType(2, StepState.SUCCESS)
        updateStepStateByType(3, StepState.IN_PROGRESS)
        // A skip or null code fails step 3 with the cancel code and then asks the screen to show
        // the account-exists dialog.
        askSecurityCode(check = true) { pwd, skip ->
            if (skip || pwd == null) {
                // 不输入安全码: 提示账号已存在, 可新建账号
                onPasswordFail(
                    LanguageUtils.getUiStringCommon(R.string.a_please_enter_security_code),
                    type = 1,
                    code = LoginErrorType.LOGIN_SECURITY_CODE_CANCEL
                )
                sendAction(LoginScreenAction.CommonAction(LoginErrorType.LOGIN_EXISTS, ""))
                return@askSecurityCode
            }
            // The cloud data is stored before the password check. When the code is wrong, it is
            // replaced by the earlier local data, or by an empty string if there was none.
            LoginSdk.instance.putAccountInfo(GsonTools.toJson(cloud))
            if (HaloWalletSdk.instance.checkPassword(pwd)) {
                showAuthentication = false
                checkPasswordForGetSign(pwd) { }
            } else {
                LoginSdk.instance.putAccountInfo(localBean?.let { GsonTools.toJson(it) } ?: "")
                onPasswordFail(
                    LanguageUtils.getUiStringCommon(R.string.a_security_code_error),
                    type = 1,
                    code = LoginErrorType.LOGIN_SECURITY_CODE_ERROR
                )
            }
        }
    }

    private fun askSecurityCode(check: Boolean, onResult: (String?, Boolean) -> Unit) {
        // The flags are set before the prompt is shown, so the prompt opens with password checking
        // on and self-check and biometric off.
        needCheckPassword = check
        needSelfCheckPassword = false
        needBiometric = false
        askPassword?.invoke(onResult)
        showAuthentication = true
    }

    /**
     * 新建钱包账号; clearLocal: 丢弃本地旧账号数据后再建
     */
    fun loginCreateNew(
        activity: FragmentActivity,
        needUploadCloud: Boolean,
        clearLocal: Boolean = false,
        needInputPwd: Boolean = false
    ) {
        // clearLocal wipes the stored account info before the wallet is created.
        if (clearLocal) LoginSdk.instance.putAccountInfo("")
        showAuthentication = false
        _steps.value = _steps.value.map {
            // Steps 2 and 3 go back to PENDING with desc, bntType and dialogCode cleared, so a
            // chip from an earlier failure disappears.
            if (it.type >= 2) it.copy(state = StepState.PENDING, desc = "", bntType = 0, dialogCode = 0) else it
        }
        updateStepStateByType(2, StepState.IN_PROGRESS)
        // The first callback reports a failure only. The second decides between the success path
        // and a failure.
        LoginSdk.instance.createWallet(activity, needUploadCloud, { ok ->
            if (!ok) onLoginFail(msg = LanguageUtils.getUiStringCommon(R.string.a_network_error_proxy), type = 2)
        }) { ok ->
            if (ok) {
                // isNewUser true later makes getWalletSignature include the wallet addresses.
                HaloUtils.isNewUser = true
                updateStepStateByType(2, StepState.SUCCESS)
                checkPasswordForGetSign {
                    if (!it) {
                        refreshCode = "loginCreateNew"
                        refreshCodeNeedInputPwd = needInputPwd
                    }
                }
            } else {
                onLoginFail(msg = LanguageUtils.getUiStringCommon(R.string.a_network_error_proxy), type = 2)
            }
        }
    }

    fun loginCreateNewAndRecoveryAll(activity: FragmentActivity) {
        loginCreateNewAndRecoveryAll(activity, cloudBean?.wallet, cloudBean?.contacts ?: "")
    }

    fun loginCreateNewAndMergeLocal(activity: FragmentActivity, isChange: Boolean = false) {
        // Captures localBean before prompting. A skip returns without touching the steps.
        val old = localBean
        askSecurityCode(check = true) { pwd, skip ->
            if (skip) return@askSecurityCode
            viewModelScope.launch {
                loginCreateNewAndMergeLocal(
                    old?.wallet?.accounts, pwd, isChange, old?.wallet, old?.contacts,
                    HaloWalletSdk.instance.getWalletAccount(),
                    old?.wallet?.invalidAccounts ?: emptyList(), refreshCodeNeedInputPwd
                )
            }
        }
    }

    fun loginCreateNewAndMergeCloud(activity: FragmentActivity, isChange: Boolean = false) {
        val old = cloudBean
        askSecurityCode(check = true) { pwd, skip ->
            if (skip) return@askSecurityCode
            viewModelScope.launch {
                loginCreateNewAndMergeCloud(
                    old?.wallet?.accounts, pwd, isChange,
                    HaloWalletSdk.instance.getWalletAccount(),
                    old?.wallet?.invalidAccounts ?: emptyList(), old?.contacts, activity,
                    refreshCodeNeedInputPwd
                )
            }
        }
    }

    /** 失败步骤的"重试": 按失败时记下的流程重新执行 */
    fun loginWithDataRefresh(activity: FragmentActivity) {
        // A null or unknown refreshCode, including "loginCreateNew", only retries the signature
        // stage.
        when (refreshCode) {
            "loginCreateNewAndMergeLocal" -> loginCreateNewAndMergeLocal(activity)
            "loginCreateNewAndMergeCloud" -> loginCreateNewAndMergeCloud(activity)
            "loginCreateNewAndRecoveryAll" -> loginCreateNewAndRecoveryAll(activity)
            else -> checkPasswordForGetSign { }
        }
    }

    suspend fun reencryptAccounts(accounts: List<AccountBean>, newPwd: String, oldPwd: String): List<AccountBean>? =
        suspendCancellableCoroutine { c ->
            viewModelScope.launch { reencryptAccounts(accounts, newPwd, oldPwd, c) }
        }

    /** OAuth 授权 → 取签名数据 → 签名登录 → token */
    fun checkPasswordForGetSign(pwd: String? = null, callBack: (Boolean) -> Unit) {
        updateStepStateByType(3, StepState.IN_PROGRESS)
        // A UUID without its four dashes leaves 32 hex characters. It is kept in oauthState and
        // sent with the authorization request.
        val state = UUID.randomUUID().toString().replace("-", "")
        oauthState = state
        viewModelScope.launch(Dispatchers.IO) {
            val result = ChatRpo.oauthAuthorization(state, ChatRpo.getOAuthRedirectUri(), ChatRpo.getOAuthLoginUri())
            withContext(Dispatchers.Main) {
                handleOAuthAuthorization(result) { ok ->
                    if (ok) {
                        // The entered code wins; otherwise the stored SDK password is used.
                        getWalletSignature(
                            LoginSdk.instance.accountId ?: "",
                            pwd ?: LoginSdk.instance.pwd, // the entered code, once the user set their own (stored password "")
                            newUserBean?.user_id ?: "",
                            walletAddresses(),
                            HaloUtils.isNewUser
                        ) { success ->
                            if (success) updateStepStateByType(3, StepState.SUCCESS)
                            callBack(success)
                        }
                    } else {
                        onLoginFail(msg = LanguageUtils.getUiStringCommon(R.string.a_network_error_proxy), type = 2)
                        // Both failure paths call callBack(false), so callers such as
                        // loginCreateNew can record refreshCode.
                        callBack(false)
                    }
                }
            }
        }
    }

    /**
     * Returns an empty map when there is no default account, so the body then gets empty
     * wallet_addresses.
     */
    private fun walletAddresses(): Map<String, SeriesWalletsBean> =
        HaloWalletSdk.instance.getDefaultAccount()?.seriesWallets ?: emptyMap()

    fun getWalletSignature(
        accountId: String,
        pwd: String?,
        userId: String,
        map: Map<String, SeriesWalletsBean>,
        includeWalletAddresses: Boolean,
        callBack: (Boolean) -> Unit
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            val body = HashMap<String, Any>()
            body["user_id"] = userId
            body["trace_id"] = trace_id ?: ""
            body["token"] = acsstoken ?: ""
            if (includeWalletAddresses) {
                // Maps each chain key to its wallet address, with a missing address sent as an
                // empty string.
                body["wallet_addresses"] = map.mapValues { it.value.walletAddress ?: "" }
            }
            val response: BaseResponseData<com.im.halochat.ui.login.bean.SignDataBean> = ChatRpo.walletSignature(body)
            withContext(Dispatchers.Main) {
                handleWalletSignature(response, userId, callBack, pwd, accountId, includeWalletAddresses, map)
            }
        }
    }

    @SuppressLint("HardwareIds")
    private fun deviceId(): String =
        Settings.Secure.getString(Constance.context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""

    fun performOAuthLogin(orginToken: String, sig: String, callback: (Boolean, String?, Int?) -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            // Runs the request on Dispatchers.IO, and the device id is read there as well.
            performOAuthLogin(orginToken, sig, deviceId(), callback)
        }
    }

    fun fetchOAuthRedirectParams(redirectUrl: String, callback: (String?, String?, String?) -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            fetchOAuthRedirectParamsAsync(redirectUrl, callback)
        }
    }

    fun performGetTokenByCode(
        userId: String?,
        code: String,
        state: String,
        scope: String?,
        callback: (Boolean, OAuthTokenBean?) -> Unit
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            // A null scope is sent as an empty string, and the redirect URI is the same one used
            // for authorization.
            requestTokenByCode(code, ChatRpo.getOAuthRedirectUri(), state, scope ?: "", userId, callback)
        }
    }

    fun saveLoginToken(isSuccess: Boolean, token: OAuthTokenBean?, callBack: (Boolean) -> Unit) {
        saveLoginTokenBody(isSuccess, token, callBack)
    }
}

/** 合并恢复完成: 上传云端后进入首页 */
internal fun recoveryFinished(
    model: LoginViewModel,
    context: FragmentActivity,
    oldWallet: WalletAccountBean?,
    contactsOldCloud: String
) {
    // Delegates to the three-argument loginCreateNewAndRecoveryAll with the wallet and contacts
    // the caller passes in, not the ones in cloudBean.
    model.loginCreateNewAndRecoveryAll(context, oldWallet, contactsOldCloud)
}
