/*
 * Backs a Google Drive problem page with two actions: authorise Drive again, or check the cloud
 * storage. Creating the model sends LoadData, which emits Loading, and setParams later emits
 * LoadEnd. clickAuth and clickClean both call LoginSdk with the activity currently on screen. They
 * share isClickAuth so that repeat taps are dropped until the SDK callback returns. After
 * authorisation succeeds, the Drive error field is reset and contact sync starts on IO. Otherwise
 * a toast is shown, or a storage figure above maxMemory opens LoginErrorActivity.
 */
package com.im.halochat.ui.compose.setting

import android.app.Activity
import androidx.lifecycle.viewModelScope
import com.fenrovio.chat.wallet.sdk.login.LoginSdk
import com.im.halochat.R
import com.im.halochat.base.BaseViewModle
import com.im.halochat.base.CommonScreenAction
import com.im.halochat.base.CommonScreenEffect
import com.im.halochat.base.CommonScreenState
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.ActivityTaskManager
import com.im.halochat.ui.compose.repository.ContactsRepository
import com.im.halochat.ui.compose.repository.MeUserRepository
import com.im.halochat.ui.setting.LoginErrorActivity
import com.im.halochat.utils.ToastUtil
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class GoogleDriveErrorViewModel @Inject constructor(private val meUserRepository: MeUserRepository
) : BaseViewModle<CommonScreenAction, CommonScreenState, CommonScreenEffect>() {

    init {
        // Runs at construction, so state sits at Loading until setParams is called.
        sendAction(CommonScreenAction.LoadData)
    }

    fun setParams(){

        emitState { CommonScreenState.LoadEnd }
    }

    override fun onAction(
        action: CommonScreenAction,
        currentState: CommonScreenState?
    ) {
        when(action){
            CommonScreenAction.LoadData -> {
                emitState { CommonScreenState.Loading }

            }
            is CommonScreenAction.OnButtonClicked -> {

                // The clicked button's id is formatted into the a_clicked text.
                emitEffect { CommonScreenEffect.ShowToast(LanguageUtils.getUiStringCommon(R.string.a_clicked, action.id)) }
            }


        }
    }

    fun clickAuth(){

        if(!isClickAuth){
            isClickAuth = true
            // If no activity is showing, the SDK is not called.
            val activity: Activity? = ActivityTaskManager.getInstance().getCurrentShowActivity()
            activity?.let {
                LoginSdk.getInstance().skipAuthDrive(activity) { success, _ ->
                    isClickAuth = false
                    if (success) {
                        // On success, 0 is written to the Drive error field.
                        meUserRepository.updateIsGoogleDriveError(0)

                        // Contact sync is notified on Dispatchers.IO, off the callback's thread.
                        viewModelScope.launch(Dispatchers.IO) {
                            ContactsRepository.notifyAsyncContacts()
                        }
                    } else {
                        ToastUtil.show(
                            LanguageUtils.getUiStringCommon(
                                (R.string.a_extracted_no_need_to_authenticate_google)
                            )
                        )
                    }
                }
            }


        }
    }


    /**
     * Both click methods set this to true before calling the SDK. It is cleared only inside their
     * callbacks.
     */
    var isClickAuth = false

    private val maxMemory = (500 * 1024) //如果Memory超过这个值,让提示

    fun clickClean(){

        if(!isClickAuth) {
            isClickAuth = true
            val activity: Activity? = ActivityTaskManager.getInstance().getCurrentShowActivity()
            activity?.let {
                LoginSdk.getInstance()
                    .getDriveStore(
                        activity,
                        LanguageUtils.getUiStringCommon(R.string.app_name)
                    ) {
                        isClickAuth = false
                        val memory = it
                        // The comparison is strict: with maxMemory at 512000, a value of 600000
                        // opens the error page, while exactly 512000 shows the toast.
                        if (memory > maxMemory) {
                            // Uses the activity captured when the tap happened.
                            LoginErrorActivity.startLoginErrorActivity(activity)
                        }else{
                            ToastUtil.show(
                                LanguageUtils.getUiStringCommon(
                                    (R.string.a_extracted_the_cloud_storage_space_is_suf)
                                )
                            )

                        }
                    }
            }

        }
    }

}
