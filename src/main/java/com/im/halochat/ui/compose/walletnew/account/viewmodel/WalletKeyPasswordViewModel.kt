/*
 * Backs screens that reveal a wallet's recovery words or a chain's private key, and that check a
 * private key before it is imported. A bean and its password must be stored first through
 * updateAccount or updateSubAccountBean. decryptMnemonicWords and updatePrivateKey then decrypt
 * through the SDK with that password, and they return false or an empty string while no bean is
 * stored. checkChain runs on its own: it publishes the chains still open to a key into
 * supportChainList and raises showSelectedNetwork, which hideSelectedNetwork lowers. Init sends
 * LoadData, which only emits Loading.
 */
package com.im.halochat.ui.compose.walletnew.account.viewmodel

import androidx.lifecycle.viewModelScope
import com.blankj.utilcode.util.LogUtils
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
import kotlinx.coroutines.launch

class WalletKeyPasswordViewModel @Inject constructor() :
    BaseViewModle<CommonScreenAction, CommonScreenState, CommonScreenEffect>() {

    //账户
    private val _subAccount = MutableStateFlow<SubAccountBean?>(null)
    val subAccount: StateFlow<SubAccountBean?> = _subAccount.asStateFlow()

    /**
     * Both update methods write this field, so the most recent call decides which password
     * decryption uses; updateSubAccountBean resets it to empty when no password is passed.
     */
    var password: String = ""
        private set

    //账户
    private val _account = MutableStateFlow<AccountBean?>(null)
    val account: StateFlow<AccountBean?> = _account.asStateFlow()

    private val _showSelectedNetwork = MutableStateFlow(false)
    val showSelectedNetwork = _showSelectedNetwork.asStateFlow()

    private val _supportChainList = MutableStateFlow<List<String>>(emptyList())
    val supportChainList: StateFlow<List<String>> = _supportChainList.asStateFlow()

    //助记词
    private val _mnemonicWords = MutableStateFlow<List<String>>(emptyList())
    val mnemonicWords: StateFlow<List<String>> = _mnemonicWords.asStateFlow()

    init {
        sendAction(CommonScreenAction.LoadData)
    }

    override fun onAction(action: CommonScreenAction, currentState: CommonScreenState?) {
        when (action) {
            CommonScreenAction.LoadData -> {
                emitState { CommonScreenState.Loading }
            }

            is CommonScreenAction.OnButtonClicked -> {
            }
        }
    }

    fun updateSubAccountBean(subAccountBean: SubAccountBean, password: String = "") {
        _subAccount.value = subAccountBean
        this.password = password
    }

    /**
     * True once updateSubAccountBean has stored a sub-account; the stored password is not checked.
     */
    fun checkCacheData(): Boolean {
        if (_subAccount.value == null) {
            return false
        }
        return true
    }

    fun updateAccount(accountBean: AccountBean, pwd: String) {
        _account.value = accountBean
        this.password = pwd
    }

    fun checkChain(privateKey: String) {
        viewModelScope.launch {
            // These are the chains the key can belong to. They are copied into a mutable list so
            // that chains already added can be removed from it below.
            val checkChain = HaloWalletSdk.getInstance().getPrivateKeySupportChains(privateKey).toMutableList()
            if (checkChain.isEmpty()) {
                emitEffect(CommonScreenEffect.ShowToast("该私钥不支持"))
                return@launch
            }
            // Example: the key supports [A, B, C] and is already added on [B]; containsAll is
            // false, so [A, C] is published and the selector opens. If the added chains cover all
            // supported ones, only a toast is shown.
            val list = HaloWalletSdk.getInstance().checkPrivateKeyIsAdd(privateKey)
            if (!list.containsAll(checkChain)) {
                checkChain.removeAll(list)
                _supportChainList.value = checkChain
                _showSelectedNetwork.value = true
            } else {
                LogUtils.e("已存在所有链,该私钥已存在")
                emitEffect(CommonScreenEffect.ShowToast("该私钥已存在"))
                return@launch
            }
        }
    }

    fun hideSelectedNetwork() {
        _showSelectedNetwork.value = false
    }

    fun decryptMnemonicWords(): Boolean {
        _account.value?.let {
            // A null mnemonic is decrypted as an empty string, and the result is split on single
            // spaces. The method returns true whenever an account is held, whatever the decrypted
            // text is.
            val decrypt = HaloWalletSdk.getInstance().decrypt(password, it.mnemonic ?: "")
            _mnemonicWords.value = decrypt.split(" ")
            return true
        }
        return false
    }

    /**
     * Decrypts, with the saved password, the key of the current sub-account's wallet on chainType
     * and hands it back; a missing wallet gives an empty string.
     */
    fun updatePrivateKey(chainType: String, block: (String?) -> Unit) {
        // Returning block("") calls the callback and exits together, so block runs exactly once
        // and synchronously per call, whether the sub-account, its seriesWallets map or the
        // chainType entry is missing.
        val wallet = _subAccount.value?.seriesWallets?.get(chainType) ?: return block("")
        block(HaloWalletSdk.getInstance().decrypt(password, wallet.privateKey ?: ""))
    }

}
