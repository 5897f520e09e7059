/*
 * Backs the settings screen. Screen state and toasts go through the base class's action, state and
 * effect channels, while one-off account work runs in viewModelScope coroutines: Google Drive
 * authorization, the blocked-contact count, the device count, the message destroy time and logout.
 * State shared with the UI is kept in three places: the isClickAuth guard, the destroyTime flow
 * and the Compose-observed devides count. Construction sends LoadData, which puts the screen in
 * Loading until setParams emits LoadEnd.
 */
package com.im.halochat.ui.compose.setting

import android.app.Activity
import android.util.Log
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewModelScope
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.fenrovio.chat.wallet.sdk.login.LoginSdk
import com.im.halochat.R
import com.im.halochat.account.AccountHelper
import com.im.halochat.base.BaseViewModle
import com.im.halochat.base.CommonScreenAction
import com.im.halochat.base.CommonScreenEffect
import com.im.halochat.base.CommonScreenState
import com.im.halochat.base.eventbus.EventBusUtil
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.rpo.ChatRpo
import com.im.halochat.sdk.requestData
import com.im.halochat.ui.ActivityTaskManager
import com.im.halochat.ui.call.CallManager
import com.im.halochat.ui.call.bean.CallTokenBean
import com.im.halochat.ui.call.dialog.CallFloatManager
import com.im.halochat.ui.compose.bean.UserDevicesBean
import com.im.halochat.ui.compose.repository.ContactsRepository
import com.im.halochat.ui.compose.repository.MeUserRepository
import com.im.halochat.ui.login.LoginActivity
import com.im.halochat.ui.mine.GlobalSettingManager
import com.im.halochat.utils.Constance
import com.im.halochat.utils.HaloUtils
import com.im.halochat.utils.JSONUtil
import com.im.halochat.utils.LoadingUtils
import com.im.halochat.utils.ToastUtil
import com.im.halochat.utils.Tools
import com.im.halochat.utils.analytics.AnalysisEventUtils
import com.im.halochat.utils.analytics.AnalyticsModule
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SettingViewModel @Inject constructor(

    private val meUserRepository: MeUserRepository,
) :
    BaseViewModle<CommonScreenAction, CommonScreenState, CommonScreenEffect>() {

    init {
        // Sending LoadData here makes Loading the first state the screen sees; it stays there
        // until setParams is called.
        sendAction(CommonScreenAction.LoadData)
    }

    /**
     * Starts with the text for the default destroy time; updateDestroyTime emits the same default
     * text again.
     */
    val destroyTime: MutableStateFlow<String> by lazy { MutableStateFlow(Tools.getDestroyTimeStr(Constance.DEFAULT_DESTROY_TIME)) }

    /**
     * Stays null until getUserDevices gets a response with code 0; it is then set to the device
     * list size, or 0 when parsing fails or the list is absent.
     */
    var devides: Int? by mutableStateOf(null)

    /**
     * LoadData only moves the state to Loading and loads nothing itself. A button click becomes a
     * one-shot toast effect whose text is formatted with the clicked id.
     */
    override fun onAction(action: CommonScreenAction, currentState: CommonScreenState?) {
        when (action) {
            //加载数据
            CommonScreenAction.LoadData -> {
                emitState { CommonScreenState.Loading }
            }
            //处理点击事件
            is CommonScreenAction.OnButtonClicked -> {
                emitEffect {
                    CommonScreenEffect.ShowToast(
                        LanguageUtils.getUiStringCommon(
                            R.string.a_clicked,
                            action.id
                        )
                    )
                }
            }
        }
    }

    fun setParams() {
        emitState { CommonScreenState.LoadEnd }
        viewModelScope.launch {
            // Runs after LoadEnd is emitted, so the screen leaves Loading without waiting for the
            // settings fetch.
            GlobalSettingManager.getInstance().getSettingInfo()
        }
    }

    //点击google drive授权
    var isClickAuth = false
    fun clickAuth() {
        // Ignores repeated taps while an authorization is pending; the flag is cleared again in
        // the SDK callback.
        if (isClickAuth) {
            return
        }
        isClickAuth = true

        val currentShowActivity = ActivityTaskManager.getInstance().currentShowActivity
        if (currentShowActivity != null) {

            LoginSdk.getInstance().skipAuthDrive(currentShowActivity) { isSucc, error ->

                isClickAuth = false
                if (isSucc) {
                    // On success the stored drive error flag is reset to 0, and contact syncing is
                    // started on the IO dispatcher.
                    meUserRepository.updateIsGoogleDriveError(0)
                    viewModelScope.launch(Dispatchers.IO) {
                        ContactsRepository.notifyAsyncContacts()
                    }
                } else {
                    ToastUtil.show(
                        LanguageUtils.getUiStringCommon(R.string.a_extracted_auth_failed_please_try_again)
                    )
                }

            }
        }
    }

    /**
     * 获取已屏蔽的联系人数量
     */
    fun loadBlockedCount(onResult: (Int) -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                // The result is handled only when code is 0 and data is non-empty; in every other
                // case onResult is never called.
                val result =
                    com.im.halochat.account.AccountHelper.getInstance(HaloUtils.getUserId())
                        .connectionsManager.getBlockedUsers()

                //逻辑处理无数据返回
                if (result.code == 0 && result.data.isNotEmpty()) {
                    // Counts the entries of a JSON array, so data holding three objects reports 3.
                    // A parse error is logged and reported as 0.
                    val list: List<Map<String, Any>>? = try {
                        GsonBuilder().create().fromJson<List<Map<String, Any>>>(
                            result.data,
                            object : TypeToken<List<Map<String, Any>>>() {}.type
                        )
                    } catch (e: Exception) {
                        Log.e("GsonTools", "error-->" + e.message)
                        null
                    }
                    withContext(Dispatchers.Main) {
                        onResult(list?.size ?: 0)
                    }

                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun updateDestroyTime() {
        // The destroy-time label and the server-side expire_duration property are both set from
        // the same default constant.
        destroyTime.tryEmit(Tools.getDestroyTimeStr(Constance.DEFAULT_DESTROY_TIME))
        setUserProp("expire_duration", Constance.DEFAULT_DESTROY_TIME.toString())
    }


    //退出登录
    fun logout(context: Activity) {
        // The loading dialog is shown before the call check, so it is shown again on every retry
        // of logout.
        LoadingUtils.getInstance().showLoading(context)

        //先判断是否还在通话中
        val tokenBean: CallTokenBean? = CallManager.getInstance().getTokenBean()

        // If a call has a non-empty room_id and its floating window is showing, the call is ended
        // through the event bus first, and logout is retried one second later until that condition
        // no longer holds.
        if (tokenBean?.room_id?.isNotEmpty() == true && CallFloatManager.getInstance().isShow) {

            EventBusUtil.post("call_end")

            viewModelScope.launch {
                delay(1000)
                logout(context)
            }

            return
        }

        viewModelScope.launch(Dispatchers.IO) {
            // The session end is tracked with the reason "manual" before the server logout request
            // is sent.
            AnalysisEventUtils.trackEvent(
                AnalyticsModule.IM_CHAT,
                "auth_session_end",
                mapOf("end_reason" to ("manual"))
            )

            requestData(
                { ChatRpo.logout() },
                {
                    HaloUtils.logOut()
                    ActivityTaskManager.getInstance().finishAllActivity()
                    LoginActivity.startLoginActivity(context, true)
                    LoadingUtils.getInstance().dismissLoading()
                },
                {//本次无返回也继续
                    HaloUtils.logOut()
                    ActivityTaskManager.getInstance().finishAllActivity()
                    LoginActivity.startLoginActivity(context, true)
                    LoadingUtils.getInstance().dismissLoading()
                }
            )
        }
    }

    fun setUserProp(key: String, value: String) {
        viewModelScope.launch {
            // Sends a map holding only this key and value, on the main-scope coroutine.
            val connectionsManager = AccountHelper.getInstance(HaloUtils.userId).connectionsManager
            val map = mapOf(key to value)
            connectionsManager.setUserProps(map)
        }
    }

    fun getUserDevices() {
        viewModelScope.launch(Dispatchers.IO) {
            Log.d("TAG", "getUserDevices: ++++++++++++++++++++++++++++ 001")
            try {
                val result =
                    AccountHelper.getInstance(HaloUtils.userId).connectionsManager.haloGet(
                        "/api/v1/user/devices"
                    )

                //逻辑处理无数据返回
                if (result.code == 0) {
                    val userDevicesBean: UserDevicesBean? = try {
                        val type = object : TypeToken<UserDevicesBean>() {}.type
                        // If parsing the response into UserDevicesBean throws, the error is
                        // logged, the bean becomes null and the count below falls back to 0.
                        JSONUtil.toBean<UserDevicesBean>(result.data, type)
                    } catch (e: Exception) {
                        Log.e("GsonTools", "error-->" + e.message)
                        null
                    }
                    Log.d(
                        "TAG",
                        "getUserDevices: ++++++++++++++++++++++++++++ ${result}  ${userDevicesBean?.data?.list?.size}"
                    )
                    devides = userDevicesBean?.data?.list?.size ?: 0
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }


    }

}
