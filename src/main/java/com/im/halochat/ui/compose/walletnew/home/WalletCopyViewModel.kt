/*
 * Holds the selectable chain list and a search query for a wallet copy screen, and derives a
 * filtered list from the two. Creating the view model sends LoadData, which onAction routes to
 * loadChains. That method fetches the chains from the wallet SDK and emits Loading, then LoadEnd.
 */
package com.im.halochat.ui.compose.walletnew.home

import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import com.fenrovio.chat.wallet.sdk.HaloWalletSdk
import com.fenrovio.chat.wallet.sdk.model.ChainBean
import com.im.halochat.base.BaseViewModle
import com.im.halochat.base.CommonScreenAction
import com.im.halochat.base.CommonScreenEffect
import com.im.halochat.base.CommonScreenState
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch

@HiltViewModel
class WalletCopyViewModel @Inject constructor() : BaseViewModle<CommonScreenAction, CommonScreenState, CommonScreenEffect>() {

    init {
        sendAction(CommonScreenAction.LoadData)
    }

    override fun onAction(action: CommonScreenAction, currentState: CommonScreenState?) {
        when (action) {
            CommonScreenAction.LoadData -> {
                loadChains()
            }
            is CommonScreenAction.OnButtonClicked -> {
            }
        }
    }

    // 链列表（同一个可变列表，加载时原地替换内容）
    private val _chains = mutableStateOf<List<ChainBean>>(ArrayList())
    val chains: State<List<ChainBean>> = _chains

    // 搜索关键词
    private val _query = mutableStateOf("")
    val query: State<String> = _query

    // 过滤后的链列表
    val filteredChains: State<List<ChainBean>> = derivedStateOf {
        // The query is trimmed first, so " eth " matches a chain whose chain_name or chain_type
        // contains "ETH", ignoring case. A blank query returns the whole list, and a null name or
        // type never matches.
        val q = _query.value.trim()
        if (q.isEmpty()) _chains.value
        else _chains.value.filter {
            val name = it.chain_name ?: ""
            val type = it.chain_type ?: ""
            name.contains(q, ignoreCase = true) || type.contains(q, ignoreCase = true)
        }
    }

    private fun loadChains() {
        viewModelScope.launch {
            try {
                emitState { CommonScreenState.Loading }
                val list = HaloWalletSdk.instance.getCanSelectChainList()
                (_chains.value as MutableList<ChainBean>).clear()
                (_chains.value as MutableList<ChainBean>).addAll(list)
                emitState { CommonScreenState.LoadEnd }
            } catch (e: Exception) {
                // On any exception the chain list keeps its previous contents, and the screen
                // still leaves the loading state.
                emitState { CommonScreenState.LoadEnd }
            }
        }
    }

    fun updateQuery(newQuery: String) {
        _query.value = newQuery
    }

    /**
     * Returns an empty string when no account is current, when the account has no wallet for
     * chainType, or when the lookup throws.
     */
    fun getWalletAddress(chainType: String): String {
        return try {
            HaloWalletSdk.instance.currentAccount?.seriesWallets?.get(chainType)?.walletAddress ?: ""
        } catch (_: Exception) {
            ""
        }
    }
}
