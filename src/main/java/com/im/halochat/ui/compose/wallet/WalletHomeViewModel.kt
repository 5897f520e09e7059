/*
 * Loads wallet accounts from the LoginSdk singleton into Compose state for the wallet home screen.
 * Creating the view model sends LoadData, which only emits a Loading state. getData emits LoadEnd,
 * reads the wallet account on the main thread, picks the selected account by the stored id or the
 * SDK default, then rebuilds accountList. Every account is turned into an AccountData by
 * getAccountData.
 */
package com.im.halochat.ui.compose.wallet

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewModelScope

import com.fenrovio.chat.wallet.sdk.login.LoginSdk
import com.fenrovio.chat.wallet.sdk.model.Account
import com.fenrovio.chat.wallet.sdk.model.WalletAccountBean
import com.im.halochat.base.BaseViewModle
import com.im.halochat.base.CommonScreenAction
import com.im.halochat.base.CommonScreenEffect
import com.im.halochat.base.CommonScreenState
import com.im.halochat.utils.HaloUtils

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class WalletHomeViewModel @Inject constructor() :
    BaseViewModle<CommonScreenAction, CommonScreenState, CommonScreenEffect>() {
    /**
     * Kotlin runs init blocks and property initializers in declaration order, so this runs before
     * the three fields below are set; the LoadData branch only emits state and never touches them.
     */
    init {
        sendAction(CommonScreenAction.LoadData)
    }

    val accountList = mutableStateListOf<AccountData>()

    /**
     * If neither a stored-id match nor a default account is found, getData leaves the earlier
     * value here.
     */
    var selectAccount: AccountData? by mutableStateOf(null)

    var walletAccountBean: WalletAccountBean? by mutableStateOf(null)


    /**
     * A click with id 7, for example, shows the toast "Clicked 7".
     */
    override fun onAction(action: CommonScreenAction, currentState: CommonScreenState?) {
        when (action) {
            CommonScreenAction.LoadData -> {
                emitState { CommonScreenState.Loading }
            }

            is CommonScreenAction.OnButtonClicked -> {
                emitEffect { CommonScreenEffect.ShowToast("Clicked ${action.id}") }
            }
        }
    }

    fun getData() {
        emitState { CommonScreenState.LoadEnd }
        viewModelScope.launch(Dispatchers.IO) {
            // The SDK reads and all Compose state writes below happen on the main thread.
            withContext(Dispatchers.Main) {
                walletAccountBean = LoginSdk.getInstance().walletAccount
                val accountId = HaloUtils.selectAccountId
                // A blank id goes to the default account, as does an id with no match in
                // walletAccountBean.accounts; a null default leaves selectAccount untouched.
                if (accountId.isNotBlank()) {
                    val account = walletAccountBean?.accounts?.find { it.id == accountId }
                    if (account != null) {
                        selectAccount = getAccountData(account);
                    } else {
                        val defaultAccount = LoginSdk.getInstance().defaultAccount
                        if (defaultAccount != null) {
                            selectAccount = getAccountData(defaultAccount)
                        }
                    }
                } else {
                    val defaultAccount = LoginSdk.getInstance().defaultAccount
                    if (defaultAccount != null) {
                        selectAccount = getAccountData(defaultAccount)
                    }
                }
                getAccountListData()
            }
        }
    }

    fun getAccountListData() {
        val allAccount = LoginSdk.getInstance().allAccount
        // A null result leaves the current list as it is.
        if (allAccount != null) {
            // The list is cleared first, so each call replaces the accounts rather than adding them again.
            accountList.clear()
            for (account in allAccount) {
                accountList.add(getAccountData(account))
            }
        }
    }

    /**
     * A null id or name becomes an empty string; all other fields are the same constants for every
     * account.
     */
    fun getAccountData(account: Account): AccountData {
        val id = account.id ?: ""
        val name = account.name ?: ""
        return AccountData(
            id, name,
            "$",
            false,
            "3456.12",
            "Ethereum",
            "dfghjklkgfdsssfghjklhgfdfgljhg"
        )
    }

}
