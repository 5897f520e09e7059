/*
 * Drives the account-deletion screen: it asks the server to cancel the account, removes wallet
 * and/or contact backups from cloud drive storage according to two checkbox flags, wipes the local
 * chat database, then logs out to the login page. Progress is published through steps as a list of
 * Step rows, which each stage marks IN_PROGRESS, SUCCESS or FAILED. setStepParams starts the chain
 * and builds the rows before any stage updates them. Stages hand off in order: startDeleteAccount
 * on an IO coroutine, then deleteAccountCloudAndLocal, optionally deleteWallet or deleteContacts
 * with their drive callbacks, and finally deleteChatDB.
 */
package com.im.halochat.ui.compose.setting

import android.app.Activity

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewModelScope

import com.example.androidcompose.ui.theme.FilePathUtil
import com.fenrovio.chat.wallet.sdk.HaloWalletSdk
import com.fenrovio.chat.wallet.sdk.login.LoginSdk
import com.fenrovio.chat.wallet.sdk.model.CloudBean
import com.im.halochat.R
import com.im.halochat.account.AccountHelper
import com.im.halochat.base.BaseViewModle
import com.im.halochat.base.CommonScreenAction
import com.im.halochat.base.CommonScreenEffect
import com.im.halochat.base.CommonScreenState
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.ActivityTaskManager
import com.im.halochat.ui.login.LoginActivity
import com.im.halochat.ui.login.viewmodel.Step
import com.im.halochat.ui.login.viewmodel.StepState
import com.im.halochat.utils.Constance
import com.im.halochat.utils.GsonTools
import com.im.halochat.utils.HaloUtils
import com.im.halochat.utils.LoadingUtils
import com.im.halochat.utils.LocalDataHelper
import com.im.halochat.utils.ToastUtil
import com.im.halochat.utils.Tools
import com.im.halochat.utils.analytics.AnalysisEventUtils
import com.im.halochat.utils.analytics.AnalyticsModule

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/**
 * Actions, states and effects use the shared Common* types; the state emitted here only moves
 * between Loading, LoadEnd and Empty.
 */
class DeleteAccountViewModel @Inject constructor() :
    BaseViewModle<CommonScreenAction, CommonScreenState, CommonScreenEffect>() {
    init {
        // Runs once per instance, so the screen sits in Loading until one of the set*Params
        // methods emits LoadEnd.
        sendAction(CommonScreenAction.LoadData)
    }

    override fun onAction(action: CommonScreenAction, currentState: CommonScreenState?) {
        when (action) {
            CommonScreenAction.LoadData -> emitState { CommonScreenState.Loading }
            is CommonScreenAction.OnButtonClicked -> emitEffect {
                // The clicked id is formatted into the localized a_clicked string and sent as a
                // one-shot toast effect, not as state.
                CommonScreenEffect.ShowToast(LanguageUtils.getUiStringCommon(R.string.a_clicked,action.id))
            }
        }
    }

    /**
     * Set to true only when the server cancel request fails; nothing in this class resets it.
     */
    var canPop=false

    fun setParams(){
        // Only switches the state to LoadEnd; it stores no flags and starts no deletion.
        emitState { CommonScreenState.LoadEnd }
    }

    var showAuthentication by mutableStateOf(false)

    /**
     * Read by initSteps and deleteAccountCloudAndLocal to decide which backup stages exist; both
     * flags are always written together.
     */
    var contactChecked = false
    var walletChecked = false

    /**
     * Records the choices and ends loading without building steps or starting deletion, unlike
     * setStepParams.
     */
    fun setNextParams(walletChecked: Boolean,contactChecked:Boolean){
        this.walletChecked=walletChecked
        this.contactChecked=contactChecked
        emitState { CommonScreenState.LoadEnd }
    }
    /** 该方法用于进入delete界面的步骤 */
    fun setStepParams(walletChecked: Boolean,contactChecked:Boolean){
        this.walletChecked=walletChecked
        this.contactChecked=contactChecked
        emitState { CommonScreenState.LoadEnd }
        // initSteps must run before startDeleteAccount, because updateStepState indexes into the
        // list by position and would throw on the empty initial list.
        initSteps()
        //开始流程 ： delete account on cloud
        startDeleteAccount()
    }


    /**
     * The numbers 0 to 4 passed first to Step are the types that updateStepStateByType looks up;
     * list position and type differ whenever a backup row is left out.
     */
    private val _steps = MutableStateFlow<List<Step>>(emptyList())
    val steps = _steps.asStateFlow()

    private fun initSteps() {
        // Hides any loading dialog so the step list is what the user sees.
        LoadingUtils.getInstance().dismissLoading()
        // Types 0, 1 and 4 are always present and row 0 starts IN_PROGRESS; types 2 and 3 appear
        // only for their flag. Example: wallet only gives types [0,1,2,4], so type 4 sits at
        // position 3; with neither flag it sits at position 2.
        _steps.value = if (walletChecked && contactChecked){
            listOf(
                Step(0, LanguageUtils.getUiStringCommon(R.string.a_deleting_account_from_halochat_server), StepState.IN_PROGRESS),
                Step(1, LanguageUtils.getUiStringCommon(R.string.a_removing_account_from_all_your_devices), StepState.PENDING),
                Step(2, LanguageUtils.getUiStringCommon(R.string.a_removing_wallet_backups), StepState.PENDING),
                Step(3, LanguageUtils.getUiStringCommon(R.string.a_erasing_contact_backups), StepState.PENDING),
                Step(4, LanguageUtils.getUiStringCommon(R.string.a_clearing_local_data), StepState.PENDING),
            )
        }else if (walletChecked){
            listOf(
                Step(0, LanguageUtils.getUiStringCommon(R.string.a_deleting_account_from_halochat_server), StepState.IN_PROGRESS),
                Step(1, LanguageUtils.getUiStringCommon(R.string.a_removing_account_from_all_your_devices), StepState.PENDING),
                Step(2, LanguageUtils.getUiStringCommon(R.string.a_removing_wallet_backups), StepState.PENDING),
                Step(4, LanguageUtils.getUiStringCommon(R.string.a_clearing_local_data), StepState.PENDING),
            )
        }else if (contactChecked){
            listOf(
                Step(0, LanguageUtils.getUiStringCommon(R.string.a_deleting_account_from_halochat_server), StepState.IN_PROGRESS),
                Step(1, LanguageUtils.getUiStringCommon(R.string.a_removing_account_from_all_your_devices), StepState.PENDING),
                Step(3, LanguageUtils.getUiStringCommon(R.string.a_erasing_contact_backups), StepState.PENDING),
                Step(4, LanguageUtils.getUiStringCommon(R.string.a_clearing_local_data), StepState.PENDING),
            )
        }
        else{
            listOf(
                Step(0, LanguageUtils.getUiStringCommon(R.string.a_deleting_account_from_halochat_server), StepState.IN_PROGRESS),
                Step(1, LanguageUtils.getUiStringCommon(R.string.a_removing_account_from_all_your_devices), StepState.PENDING),
                Step(4, LanguageUtils.getUiStringCommon(R.string.a_clearing_local_data), StepState.PENDING),
            )
        }

    }

    /**
     * Replaces the element at list position index with a copy carrying newState; an index past the
     * end throws. update re-runs the lambda if another writer changed the list meanwhile, so
     * updates from concurrent callbacks are not lost.
     */
    private fun updateStepState(index: Int, newState: StepState) {
        _steps.update { list ->
            list.toMutableList().apply {
                this[index] = this[index].copy(state = newState)
            }
        }
    }
    /**
     * Finds the row by type instead of position, so it reaches the local-data row whichever list
     * initSteps built; an absent type leaves the contents unchanged.
     */
    fun updateStepStateByType(type: Int, newState: StepState) {
        _steps.update { list ->
            val index = list.indexOfFirst { it.type == type }
            list.toMutableList().apply {
                if (index >= 0) this[index] = this[index].copy(state = newState)
            }
        }
    }
    private fun startDeleteAccount() {
        // The cancel request runs on IO; HaloUtils holds the deleting flag from here until
        // deleteChatDB or the failure branch below clears it.
        viewModelScope.launch(Dispatchers.IO) {
            //标识正在delete account
            HaloUtils.setDeletingAccount(true)
            val accountManager = AccountHelper.getInstance(HaloUtils.getUserId())
            val connectionsManager = accountManager.connectionsManager
            //1 删除本机关联账号
        val result = connectionsManager.haloPost("/api/v1/user/cancel")
            if (result.code == 0) {
                // The stored token is blanked as soon as the server confirms, before any backup or
                // local cleanup.
                LocalDataHelper.getInstance(Constance.context).putString("halo_token", "")
                updateStepState(0, StepState.SUCCESS)
                updateStepState(1, StepState.SUCCESS)
                // Position 2 is the wallet row, the contact row, or, when neither flag is set, the
                // local-data row, depending on the list initSteps built.
                updateStepState(2, StepState.IN_PROGRESS)
            } else {
                HaloUtils.setDeletingAccount(false)
                updateStepState(0, StepState.FAILED)
                // On failure the flow stops here and no backup or local data is touched; after an
                // 800 ms pause the toast and the Empty state are issued on the main thread.
                canPop=true
                delay(800)
                withContext(Dispatchers.Main) {
                    ToastUtil.show(result.data)
                    emitState { CommonScreenState.Empty }
                }
                return@launch
            }


            //2 删除云端的钱包和联系人备份，再清除本地数据
            deleteAccountCloudAndLocal()
        }
    }

    private fun deleteAccountCloudAndLocal() {
        // Read once and passed to the backup stages, since the drive upload below needs an
        // activity.
        val activity = ActivityTaskManager.getInstance().currentShowActivity
        if (walletChecked && contactChecked){
            if (activity != null) {
                // With both flags the whole cloud record is cleared by writing an empty string,
                // whether or not the drive check succeeds; only the status of rows 2 and 3
                // differs.
                LoginSdk.getInstance().checkDriveForDelete(true) { success ->
                    if (success) {
                        LoginSdk.getInstance().putAccountInfo("")
                        updateStepState(0, StepState.SUCCESS)
                        updateStepState(1, StepState.SUCCESS)
                        updateStepState(2, StepState.SUCCESS)
                        updateStepState(3, StepState.SUCCESS)
                        updateStepStateByType(4,StepState.IN_PROGRESS)
                        deleteChatDB()
                    }else{
                        LoginSdk.getInstance().putAccountInfo("")
                        updateStepState(0, StepState.SUCCESS)
                        updateStepState(1, StepState.SUCCESS)
                        updateStepState(2, StepState.FAILED)
                        updateStepState(3, StepState.FAILED)
                        updateStepStateByType(4,StepState.IN_PROGRESS)
                        deleteChatDB()
                    }
                }
            } else {
                // Without a showing activity the drive is not contacted: both backup rows are
                // marked FAILED and local cleanup still proceeds.
                LoginSdk.getInstance().putAccountInfo("")
                updateStepState(2, StepState.FAILED)
                updateStepState(3, StepState.FAILED)
                updateStepStateByType(4,StepState.IN_PROGRESS)
                deleteChatDB()
            }
            return
        }
        if (walletChecked){
            deleteWallet(activity)
            return
        }
        if (contactChecked){
            deleteContacts(activity)
            return
        }
        // Neither flag set: no cloud work, straight to local cleanup.
        deleteChatDB()
    }
    /**
     * Removes only the wallet part of the cloud record: the stored info is rewritten as a
     * CloudBean with a null wallet and the current contacts, then uploaded if the drive check
     * succeeded.
     */
    private fun deleteWallet(activity: Activity?) {
        //有开启钱包
        val walletAccount = HaloWalletSdk.getInstance().getWalletAccount()
        // All work here, including the call to deleteChatDB, happens only when the wallet SDK
        // returns an account.
        if (walletAccount != null) {
                if (activity != null) {
                LoginSdk.getInstance().checkDriveForDelete(true) { success ->
                    val contacts = LoginSdk.getInstance().contacts
                    LoginSdk.getInstance().putAccountInfo(
                        GsonTools.toJson(
                            CloudBean(
                                null,
                                contacts
                            )
                        )
                    )
                    if (success) {
                        // The upload callback's argument is not read, so rows 0 to 2 become
                        // SUCCESS once the upload reports back, whatever it reports.
                        LoginSdk.getInstance()
                            .uploadDriveData(
                                activity,
                                LanguageUtils.getUiStringCommon(R.string.app_name)
                            ) { _ ->
                                updateStepState(0, StepState.SUCCESS)
                                updateStepState(1, StepState.SUCCESS)
                                updateStepState(2, StepState.SUCCESS)
                                updateStepStateByType(4,StepState.IN_PROGRESS)
                                deleteChatDB()

                            }
                    }else{
                        updateStepState(0, StepState.SUCCESS)
                        updateStepState(1, StepState.SUCCESS)
                        updateStepState(2, StepState.FAILED)
                        updateStepStateByType(4,StepState.IN_PROGRESS)
                        deleteChatDB()
                    }
                }
            } else {
                // Same record rewrite as above, but with no activity no upload is attempted and
                // the wallet row is marked FAILED.
                LoginSdk.getInstance().putAccountInfo(GsonTools.toJson(CloudBean(null, LoginSdk.getInstance().contacts)))
                updateStepState(2, StepState.FAILED)
                updateStepStateByType(4,StepState.IN_PROGRESS)
                deleteChatDB()
            }
        }
    }

    /**
     * Mirrors deleteWallet for contacts: checkDriveForDelete gets false, and the rewritten
     * CloudBean keeps the wallet account and nulls the contacts. It has no precondition, so every
     * path here reaches deleteChatDB.
     */
    private fun deleteContacts(activity: Activity?) {
        //有开启联系人
            if (activity != null) {
                LoginSdk.getInstance().checkDriveForDelete(false) { success ->
                    val accountInfo = HaloWalletSdk.getInstance().getWalletAccount()
                    LoginSdk.getInstance().putAccountInfo(
                        GsonTools.toJson(
                            CloudBean(
                                accountInfo,
                                null
                            )

                        )
                    )
                    if (success) {
                        LoginSdk.getInstance()
                            .uploadDriveData(
                                activity,
                                LanguageUtils.getUiStringCommon(R.string.app_name)
                            ) { _ ->
                                updateStepState(0, StepState.SUCCESS)
                                updateStepState(1, StepState.SUCCESS)
                                // In the contacts-only list position 2 holds type 3, the
                                // contact-backup row.
                                updateStepState(2, StepState.SUCCESS)
                                updateStepStateByType(4,StepState.IN_PROGRESS)
                                deleteChatDB()
                            }
                    }else{
                        updateStepState(0, StepState.SUCCESS)
                        updateStepState(1, StepState.SUCCESS)
                        updateStepState(2, StepState.FAILED)
                        updateStepStateByType(4,StepState.IN_PROGRESS)
                        deleteChatDB()
                    }
                }
            } else {
                LoginSdk.getInstance().putAccountInfo(GsonTools.toJson(CloudBean(HaloWalletSdk.getInstance().getWalletAccount(), null)))
                updateStepState(2, StepState.FAILED)
                updateStepStateByType(4,StepState.IN_PROGRESS)
                deleteChatDB()
            }
    }

    private fun deleteChatDB() {
        // Runs on its own IO coroutine so a drive callback can call it directly; it deletes the
        // database folder recursively, marks the local-data row done and waits one second before
        // the logout below.
        viewModelScope.launch(Dispatchers.IO) {
            val dbFolder = FilePathUtil.getDBFolder()
            //删除数据库文件夹
            Tools.deleteRecursive(dbFolder)
            updateStepStateByType(4,StepState.SUCCESS)
            delay(1000L)
            // Analytics, clearing the deleting flag, logout and closing activities run on the main
            // thread in that order.
            withContext(Dispatchers.Main) {
                // Captured before finishAllActivity so it can still serve as the context that
                // starts LoginActivity. With no showing activity, the login page is not started.
                val currentData = ActivityTaskManager.getInstance().currentShowActivity
                    AnalysisEventUtils.trackEvent(AnalyticsModule.IM_CHAT, "auth_session_end",
                        mapOf(
                            "end_reason" to "manual"
                        ))
                    //标识deleting account结束
                    HaloUtils.setDeletingAccount(false)
                    //退出登录
                    HaloUtils.logOut()
                    ActivityTaskManager.getInstance().finishAllActivity()
                if (currentData != null) {
                    //回到登录页面
                    LoginActivity.startLoginActivity(currentData, true)
                }

            }
        }
    }

}
