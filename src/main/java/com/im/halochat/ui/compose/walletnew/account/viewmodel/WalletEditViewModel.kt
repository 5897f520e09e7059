/*
 * Holds editable copies of one wallet account and one sub-account in two StateFlows for a screen
 * to observe. Callers seed them with updateAccount, updateWalletAccountBean or
 * updateSubAccountBean. The rename methods then replace the held bean with a copy carrying the new
 * name, and do nothing while no bean is held. On creation it sends LoadData, which only emits
 * Loading.
 */
package com.im.halochat.ui.compose.walletnew.account.viewmodel

import com.fenrovio.chat.wallet.sdk.HaloWalletSdk
import com.fenrovio.chat.wallet.sdk.model.AccountBean
import com.fenrovio.chat.wallet.sdk.model.SubAccountBean
import com.im.halochat.base.BaseViewModle
import com.im.halochat.base.CommonScreenAction
import com.im.halochat.base.CommonScreenEffect
import com.im.halochat.base.CommonScreenState
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class WalletEditViewModel @Inject constructor() :
    BaseViewModle<CommonScreenAction, CommonScreenState, CommonScreenEffect>() {

    private val _account = MutableStateFlow<AccountBean?>(null)
    val account: StateFlow<AccountBean?> = _account.asStateFlow()


    private val _subAccount = MutableStateFlow<SubAccountBean?>(null)
    val subAccount: StateFlow<SubAccountBean?> = _subAccount.asStateFlow()

    init {
        // Trigger initial load
        sendAction(CommonScreenAction.LoadData)
    }

    override fun onAction(action: CommonScreenAction, currentState: CommonScreenState?) {
        when (action) {
            CommonScreenAction.LoadData -> {
                // Set loading state initially
                emitState { CommonScreenState.Loading }
            }

            is CommonScreenAction.OnButtonClicked -> {
            }
        }
    }

    fun updateAccount(accountBean: AccountBean) {
        _account.value = accountBean
    }

    fun updateWalletAccountBean(id: String) {
        // Matches the id against the SDK's current wallet accounts; if the wallet, its account
        // list or a matching id is missing, the held account stays as it was.
        HaloWalletSdk.getInstance().getWalletAccount()?.accounts?.find { it.id == id }?.let {
            _account.value = it
        }
    }

    fun updateAccountName(name: String) {
        _account.value?.let {
            // Replacing the value with a copy, rather than changing the bean in place, lets
            // collectors receive the renamed account; with no account held, the name is dropped.
            _account.value = it.copy(name = name)
        }
    }

    fun updateSubAccountBean(subAccountBean: SubAccountBean) {
        _subAccount.value = subAccountBean
    }

    fun updateSubAccountName(name: String) {
        _subAccount.value?.let {
            // Same rule as the account rename: a new copied bean is published, or nothing happens
            // while no sub-account is set.
            _subAccount.value = it.copy(name = name)
        }
    }
}
