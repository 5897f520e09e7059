/*
 * Holds the on/off state of two backup switches (wallet and contacts), saves each change through
 * HaloUtils, and starts a contacts sync on an IO coroutine whenever a switch turns on or drive
 * authorization succeeds. The init block sends LoadData, which only emits Loading. setParams then
 * emits LoadEnd and reloads both switches from storage, so it must be called after construction
 * for the stored values to appear. Until then both switches read true.
 */
package com.im.halochat.ui.compose.setting

import androidx.compose.runtime.mutableStateOf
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
import com.im.halochat.utils.HaloUtils
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SynBackUpViewModel @Inject constructor(private val meUserRepository: MeUserRepository) :
    BaseViewModle<CommonScreenAction, CommonScreenState, CommonScreenEffect>() {

    /**
     * Compose state backs each switch, so UI that reads backUpWallet or isBackUpContacts
     * recomposes when the value changes.
     */
    private val backUpWalletState = mutableStateOf(true)
    private val isBackUpContactsState = mutableStateOf(true)

    var backUpWallet: Boolean
        get() = backUpWalletState.value
        set(value) {
            backUpWalletState.value = value
        }

    var isBackUpContacts: Boolean
        get() = isBackUpContactsState.value
        set(value) {
            isBackUpContactsState.value = value
        }

    init {
        sendAction(CommonScreenAction.LoadData)
    }

    fun setParams() {
        emitState {
            CommonScreenState.LoadEnd
        }

        backUpWallet = HaloUtils.isBackUpWallet()
        isBackUpContacts = HaloUtils.isBackUpContacts()
    }

    override fun onAction(action: CommonScreenAction, currentState: CommonScreenState?) {
        when (action) {
            CommonScreenAction.LoadData -> {
                emitState {
                    CommonScreenState.Loading
                }
            }
            is CommonScreenAction.OnButtonClicked -> {
                // The toast text comes from R.string.a_clicked, filled in with the clicked
                // button's id.
                emitEffect {
                    CommonScreenEffect.ShowToast(
                        LanguageUtils.getUiStringCommon(
                            R.string.a_clicked, action.id
                        )
                    )
                }
            }
        }
    }

    /**
     * Turning the switch off only saves the flag; no sync runs and no running sync is stopped.
     */
    fun clickBackUpWallet(value: Boolean) {
        backUpWallet = value
        HaloUtils.setBackUpWallet(value)
        if (value) {
            synAccountAndContacts()
        }
    }

    fun synAccountAndContacts() {
        // Runs in viewModelScope, so the sync coroutine is cancelled when this view model is
        // cleared.
        viewModelScope.launch(Dispatchers.IO) {
            ContactsRepository.notifyAsyncContacts()
        }
    }

    fun clickBackUpContacts(value: Boolean) {
        isBackUpContacts = value
        HaloUtils.setBackUpContacts(value)
        if (value) {
            synAccountAndContacts()
        }
    }

    /**
     * Set before the auth flow opens and cleared in its callback, so taps made while the flow is
     * open are ignored.
     */
    var isClickAuth = false
    fun clickAuth() {
        if (isClickAuth) return
        isClickAuth = true
        val currentActivity = ActivityTaskManager.getInstance().currentShowActivity
        currentActivity?.let {
            LoginSdk.getInstance().skipAuthDrive(currentActivity) { succ, msg ->
                isClickAuth = false
                if (succ) {
                    // Only on success: records 0 as the drive error value, then starts a sync.
                    meUserRepository.updateIsGoogleDriveError(0)
                    synAccountAndContacts()
                }
            }
        }
    }

}
