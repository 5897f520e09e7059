/*
 * Supplies a token details screen with its recent transaction history and the explorer URL of its
 * chain, all read from the wallet SDK. The history, the local token list and the loading flag are
 * Compose snapshot state, so the UI recomposes when they change; the explorer URL is a state flow.
 * loadHistoryData resolves the current account's wallet address for the token's chain before it
 * fetches, and getChainUrl looks up the chain on its own.
 */
package com.im.halochat.ui.compose.walletnew.token.viewmodel

import android.util.Log
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import com.fenrovio.chat.wallet.sdk.HaloWalletSdk
import com.fenrovio.chat.wallet.sdk.model.HistoryBean
import com.fenrovio.chat.wallet.sdk.model.HomeTokenBean
import com.fenrovio.chat.wallet.sdk.model.TokenListBean
import com.im.halochat.base.BaseViewModle
import com.im.halochat.base.CommonScreenAction
import com.im.halochat.base.CommonScreenEffect
import com.im.halochat.base.CommonScreenState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import javax.inject.Inject

class TokenDetailsHistoryViewModel @Inject constructor() : BaseViewModle<CommonScreenAction, CommonScreenState, CommonScreenEffect>(){

    private var currentToken: HomeTokenBean? = null

    val historyList = mutableStateListOf<HistoryBean>()

    val localTokenList = mutableStateListOf<TokenListBean>()
    
    /**
     * Starts true so the screen shows loading before the first load. Every exit path of
     * loadHistoryData sets it back to false.
     */
    val isLoading = mutableStateOf(true)

    private val _exploreUrl = MutableStateFlow("")
    val exploreUrl = _exploreUrl.asStateFlow()

    init {
        // Copied once when the view model is built, so later changes to the SDK's list do not
        // appear here.
        localTokenList.addAll(HaloWalletSdk.getInstance().localTokenList)
    }

    fun loadHistoryData(token: HomeTokenBean){
        currentToken = token
        isLoading.value = true
        // Cleared before the coroutine starts, so the previous token's entries disappear at once.
        // The list stays empty if the load ends early or fails.
        historyList.clear()
        viewModelScope.launch {
            try {
                val account = HaloWalletSdk.getInstance().currentAccount
                val chainList = HaloWalletSdk.getInstance().getCanSelectChainList()
                val currentChain = chainList.firstOrNull {
                    it.chain_type == token.chain_type &&
                            it.chain_id == token.chain_id
                }
                
                if (account == null) {
                    isLoading.value = false
                    return@launch
                }

                // The wallet is looked up by the matched chain's type in the account's series
                // wallets. A missing chain, a missing wallet entry or a null address all give an
                // empty string, which ends the load with nothing shown.
                val walletAddress = currentChain?.chain_type?.let { account.seriesWallets[it] }?.walletAddress.orEmpty()
                if (walletAddress.isEmpty()) {
                    isLoading.value = false
                    return@launch
                }

                val result = HaloWalletSdk.getInstance().getHistoryList(
                    0,
                    walletAddress,
                    currentChain?.chain_id ?: -1L,
                    currentChain?.chain_type ?: "",
                    token.contract_address
                )

                // A null result counts as empty, and at most the first ten entries are kept.
                historyList.addAll(result.orEmpty().take(10))

                isLoading.value = false

            } catch (e: Exception) {
                Log.e("TokenDetailsHistory", "Failed to load history data", e)
                isLoading.value = false
            }
        }
    }

    fun getChainUrl(chanType: String, chainId: Long){
        viewModelScope.launch {
            val chainList = HaloWalletSdk.getInstance().getCanSelectChainList()
            val currentChain = chainList.firstOrNull {
                it.chain_type == chanType && it.chain_id == chainId
            }
            // Set to empty when no chain matches both the given type and id, or when the matched
            // chain has no explorer URL.
            _exploreUrl.value = currentChain?.explore_url.orEmpty()
        }
    }

    override fun onAction(
        action: CommonScreenAction,
        currentState: CommonScreenState?
    ) {

    }
}
