/*
 * Loads the selectable chain list into a state flow on creation, and fetches token metadata
 * through the wallet SDK for a chain type, contract address and RPC URL. The metadata, an error
 * flag and a loading flag are separate state flows that the UI reads together. Each fetch records
 * a request key, and a fetch whose key is no longer the latest discards its result.
 */
package com.im.halochat.ui.compose.walletnew.token.viewmodel

import androidx.lifecycle.viewModelScope
import com.fenrovio.chat.wallet.sdk.HaloWalletSdk
import com.fenrovio.chat.wallet.sdk.model.ChainBean
import com.fenrovio.chat.wallet.sdk.model.TokenMetaData
import com.im.halochat.base.BaseViewModle
import com.im.halochat.base.CommonScreenAction
import com.im.halochat.base.CommonScreenEffect
import com.im.halochat.base.CommonScreenState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class CustomTokenModel :
    BaseViewModle<CommonScreenAction, CommonScreenState, CommonScreenEffect>() {

    private val _chainList = MutableStateFlow<List<ChainBean>>(emptyList())
    val chainList: StateFlow<List<ChainBean>> = _chainList

    private val _tokenMetaData = MutableStateFlow<TokenMetaData?>(null)
    val tokenMetaData: StateFlow<TokenMetaData?> = _tokenMetaData

    private val _isTokenMetaError = MutableStateFlow(false)
    val isTokenMetaError: StateFlow<Boolean> = _isTokenMetaError
    private val _isTokenMetaLoading = MutableStateFlow(false)
    val isTokenMetaLoading: StateFlow<Boolean> = _isTokenMetaLoading

    /**
     * Key of the most recent fetch, checked when a fetch finishes to decide whether its result
     * still applies. Clearing sets it to null, so any fetch still running at that point is
     * dropped.
     */
    private var latestRequestKey: String? = null

    init {
        loadChains()
    }

    private fun loadChains() {
        viewModelScope.launch {
            _chainList.value = HaloWalletSdk.getInstance().getCanSelectChainList()
        }
    }

    fun clearTokenMetaData() {
        latestRequestKey = null
        _tokenMetaData.value = null
        _isTokenMetaError.value = false
        _isTokenMetaLoading.value = false
    }

    fun requestTokenMetaData(
        chainType: String,
        contractAddress: String,
        walletAddress: String,
        rpcUrl: String,
        appKey: String
    ) {
        // Wallet address and app key may be blank, but the other three values are required. If any
        // of those three is missing, the state is reset and no fetch starts.
        if (chainType.isBlank() || contractAddress.isBlank() || rpcUrl.isBlank()) {
            _tokenMetaData.value = null
            _isTokenMetaError.value = false
            _isTokenMetaLoading.value = false
            return
        }

        // Wallet address and app key are not part of the key, so requests that differ only in
        // those two count as the same request. For example, chain type A, contract B and RPC C
        // give A_B_C.
        val requestKey = "${chainType}_${contractAddress}_${rpcUrl}"
        latestRequestKey = requestKey
        viewModelScope.launch {
            _isTokenMetaLoading.value = true
            // Any exception from the SDK becomes null here, so a failure is reported the same way
            // as a null result: the metadata is cleared and the error flag is set.
            val result = runCatching {
                HaloWalletSdk.getInstance().getTokenMetaData(
                    chainType,
                    contractAddress,
                    walletAddress,
                    rpcUrl,
                    appKey
                )
            }.getOrNull()

            // A newer request has replaced this one; drop its result
            if (latestRequestKey != requestKey) {
                _isTokenMetaLoading.value = false
                return@launch
            }

            if (result == null) {
                _tokenMetaData.value = null
                _isTokenMetaError.value = true
            } else {
                _tokenMetaData.value = result
                _isTokenMetaError.value = false
            }
            _isTokenMetaLoading.value = false
        }
    }

    override fun onAction(
        action: CommonScreenAction,
        currentState: CommonScreenState?
    ) {
    }
}
