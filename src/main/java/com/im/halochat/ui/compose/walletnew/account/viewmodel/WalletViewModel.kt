/*
 * Backs a wallet list screen by reading accounts from the wallet SDK singleton, splitting them
 * into a main list and a private-key list, and publishing both as Compose state. Loading runs on
 * an IO coroutine and writes results back on the Main dispatcher. Deleting takes two steps:
 * deleteWallet or deletePrivateWallet stores the target and opens the dialog, then confirmDelete
 * acts on the stored target and reloads. Sync pulls remote wallet data, reloads only on success
 * and shows a toast with the outcome.
 */
package com.im.halochat.ui.compose.walletnew.account.viewmodel

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import com.blankj.utilcode.util.LogUtils
import com.fenrovio.chat.wallet.sdk.HaloWalletSdk
import com.fenrovio.chat.wallet.sdk.model.AccountBean
import com.fenrovio.chat.wallet.sdk.model.SubAccountBean
import com.im.halochat.R
import com.im.halochat.base.BaseViewModle
import com.im.halochat.base.CommonScreenAction
import com.im.halochat.base.CommonScreenEffect
import com.im.halochat.base.CommonScreenState
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.walletnew.HaloWalletSdkExt
import com.im.halochat.utils.LoadingUtils
import com.im.halochat.utils.ToastUtil
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class WalletViewModel @Inject constructor() :
    BaseViewModle<CommonScreenAction, CommonScreenState, CommonScreenEffect>() {

    private var mCurrentAccount: AccountBean? = null

    private var mCurrentPrivateSubAccount: SubAccountBean? = null

    /**
     * Guards against a duplicate load: init already loads once, so the first onResumeData call
     * only sets this flag and each later resume reloads.
     */
    private var resumed = false;

    // 使用Compose State管理钱包数据
    val walletList: MutableState<List<AccountBean>> = mutableStateOf<List<AccountBean>>(emptyList())
    val privateWalletList: MutableState<List<AccountBean>> = mutableStateOf<List<AccountBean>>(emptyList())

    // 删除对话框状态
    private val _showDeleteDialog = MutableStateFlow(false)
    val showDeleteDialog: StateFlow<Boolean> = _showDeleteDialog.asStateFlow()

    // 加载状态
    private val _loading = MutableStateFlow(false)
    val loading: StateFlow<Boolean> = _loading.asStateFlow()

    init {
        // Routed through onAction to loadWalletData, so the lists load as soon as the view model
        // is created.
        sendAction(CommonScreenAction.LoadData)
    }

    override fun onAction(
        action: CommonScreenAction,
        currentState: CommonScreenState?
    ) {
        when (action) {
            CommonScreenAction.LoadData -> {
                loadWalletData()
            }

            is CommonScreenAction.OnButtonClicked -> {

            }
        }
    }


    private fun loadWalletData() {
        emitState { CommonScreenState.Loading }

        // 在IO线程执行耗时操作
        viewModelScope.launch(Dispatchers.IO) {
            try {
                // getAccountBeanList reads the SDK synchronously, which is why this runs on the IO
                // dispatcher.
                val (mainData, privateData) = getAccountBeanList()

                // 切换到主线程更新UI
                withContext(Dispatchers.Main) {
                    walletList.value = mainData
                    privateWalletList.value = privateData
                    emitState { CommonScreenState.LoadEnd }
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    emitState { CommonScreenState.LoadEnd }
                    emitEffect { CommonScreenEffect.ShowToast("Failed to load wallet data") }
                }
            }
        }
    }

    fun refreshData() {
        loadWalletData()
    }

    // 处理resume事件
    fun onResumeData() {
        // First call after construction only arms the flag; every call after that triggers a full
        // reload.
        if (!resumed) {
            resumed = true;
        } else {
            refreshData()
        }
    }


    fun deleteWallet(accountBean: AccountBean) {
        mCurrentAccount = accountBean
        // Clearing the other target means confirmDelete acts on exactly one of the two kinds of
        // entry.
        mCurrentPrivateSubAccount = null
        _showDeleteDialog.value = true
    }

    fun deletePrivateWallet(subaccountBean: SubAccountBean) {
        mCurrentPrivateSubAccount = subaccountBean
        // Same pairing as deleteWallet, with the roles reversed.
        mCurrentAccount = null
        _showDeleteDialog.value = true
    }

    fun cancelDelete() {
        _showDeleteDialog.value = false
    }

    fun confirmDelete() {
        _showDeleteDialog.value = false
        // A main wallet is deleted by its own id, and the lists are reloaded afterwards.
        mCurrentAccount?.let {
            viewModelScope.launch(Dispatchers.IO) {
                withContext(Dispatchers.Main) {
                    LoadingUtils.getInstance().showLoading(false)
                }
                HaloWalletSdkExt.deleteWallet(it.id)
                withContext(Dispatchers.Main) {
                    LoadingUtils.getInstance().dismissLoading()
                }
                refreshData()
            }
        }
        mCurrentPrivateSubAccount?.let {
            viewModelScope.launch(Dispatchers.IO) {
                withContext(Dispatchers.Main) {
                    LoadingUtils.getInstance().showLoading(false)
                }
                // The parent id is taken from the first entry of the private list; if that list is
                // empty, first() throws NoSuchElementException inside this coroutine.
                val id = privateWalletList.value.first().id
                HaloWalletSdkExt.deleteAccount(id, it.id)
                withContext(Dispatchers.Main) {
                    LoadingUtils.getInstance().dismissLoading()
                }
                refreshData()
            }
        }
    }

    fun editWallet(accountBean: AccountBean) {
        // TODO: 实现编辑钱包
        emitEffect { CommonScreenEffect.ShowToast("Edit wallet functionality not implemented") }
    }

    fun editSubAccount(subAccountBean: SubAccountBean) {
        // TODO: 实现编辑子账户
        emitEffect { CommonScreenEffect.ShowToast("Edit sub account functionality not implemented") }
    }

    /**
     * Builds the two lists from the SDK account. Example: accounts A (default), B (non-default
     * mnemonic), C (non-default privateKey) and D (non-default, other type) give main [A, B] and
     * private [C], and D is dropped. If walletAccount is null, both lists are empty.
     */
    fun getAccountBeanList(): Pair<List<AccountBean>, List<AccountBean>> {
        val mainOData = ArrayList<AccountBean>()
        val privateData = ArrayList<AccountBean>()

        // Only the first default account is placed at the head of the main list; the loop below
        // skips every default account.
        HaloWalletSdk.getInstance().walletAccount?.let { it ->
            it.accounts.find { it.isDefault }
                ?.let {
                    mainOData.add(it)
                }
            it.accounts.forEach {
                // Only these two type strings are sorted; any other non-default type lands in
                // neither list.
                if (!it.isDefault && it.type == "privateKey") {
                    privateData.add(it)
                } else if (!it.isDefault && it.type == "mnemonic") {
                    mainOData.add(it)
                }
            }
        }

        return Pair(mainOData, privateData)
    }

    /**
     * 同步钱包数据
     */
    fun syncWalletData() {
        viewModelScope.launch(Dispatchers.Default) {
            withContext(Dispatchers.Main) {
                LoadingUtils.getInstance().showLoading(false)
            }
            val booleanResult =
                HaloWalletSdkExt.pullWalletData()

            // On failure no reload happens, so the current lists stay as they are.
            if (booleanResult) {
                refreshData()//刷新数据
            }
            _loading.value = false

            // The message depends only on the boolean returned by pullWalletData.
            ToastUtil.show(
                if (booleanResult)
                    LanguageUtils.getUiStringCommon(R.string.a_wallet_sync_success)
                else LanguageUtils.getUiStringCommon(
                    R.string.a_wallet_sync_fail
                )
            )
            LogUtils.e("syncWalletData result: $booleanResult")
            withContext(Dispatchers.Main) {
                // The loading overlay opened at the start is dismissed on Main after the toast,
                // whatever the sync result.
                LoadingUtils.getInstance().dismissLoading()
            }
        }
    }
}
