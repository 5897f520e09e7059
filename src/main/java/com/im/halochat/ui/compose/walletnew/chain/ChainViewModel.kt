/*
 * Loads the selectable chains from HaloWalletSdk and exposes them to Compose as state flows.
 * reload, started from init, fills two flat lists from one chain map and then publishes a copied,
 * grouped version of that map. The query is combined with each flat list, so filteredChains and
 * editFilteredChains recompute whenever either changes. These only run while collected, and stop 5
 * seconds after the last collector leaves. Chain selection and toggling leave these lists
 * unchanged.
 */
package com.im.halochat.ui.compose.walletnew.chain

import androidx.compose.runtime.mutableStateMapOf
import androidx.lifecycle.ViewModel
import com.fenrovio.chat.wallet.sdk.HaloWalletSdk
import com.fenrovio.chat.wallet.sdk.model.ChainBean
import com.fenrovio.chat.wallet.sdk.model.SubAccountBean
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn

class ChainViewModel @Inject constructor(
) : ViewModel() {

    /**
     * Main.immediate runs a launch at once when already on the main thread. SupervisorJob keeps
     * one failed child from cancelling the others.
     */
    private val viewModelScope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    private val TAG = "ChainViewModel"

    /**
     * Data class equality compares both fields, so a chain id only matches a selection together
     * with its type.
     */
    data class SelectedChainKey(val chainId: Long, val chainType: String)

    private val _query = MutableStateFlow("")
    val query: StateFlow<String> = _query

    // 原始链列表
    private val _allChains = MutableStateFlow<List<ChainBean>>(emptyList())
    private val _updateChains = MutableStateFlow<List<ChainBean>>(emptyList())

    private val _groupedRaw = MutableStateFlow<LinkedHashMap<String, List<ChainBean>>>(LinkedHashMap())

    /**
     * Initializers and init run in declaration order, so reload may only touch fields declared
     * above this block.
     */
    init {
        reload()
    }

    // 父页面选中链
    private val _selectedChainKey = MutableStateFlow<SelectedChainKey?>(null)
    val selectedChainKey: StateFlow<SelectedChainKey?> = _selectedChainKey

    fun updateQuery(newQuery: String) {
        _query.value = newQuery
    }

    fun selectChain(chainId: Long, chainType: String) {
        _selectedChainKey.value = SelectedChainKey(chainId, chainType)
    }

    /**
     * Shows or hides one chain for the given sub-account of the current wallet; chain.isShow
     * decides the direction (see ChainAddToggleAction).
     */
    fun toggleChain(chain: ChainBean, account: SubAccountBean?) {
        // A null account list or no wallet with the current id gives a null type, so the flag is
        // false.
        val isPrivateKeyAccount = HaloWalletSdk.instance.walletListAccount
            ?.firstOrNull { it.id == HaloWalletSdk.instance.currentWalletId }?.type == "privateKey"
        // A new empty state map is passed on every call, so nothing in it carries over between
        // toggles.
        ChainAddToggleAction(account, chain, this, isPrivateKeyAccount, mutableStateMapOf()).invoke()
    }

    fun reload() {
        HaloWalletSdk.instance.getChainList {
            // On a null result all three flows keep their previous values.
            if (it != null) {
                _allChains.value = HaloWalletSdk.instance.getCanSelectChainList(it)
                // Same map as above, with the false flag; this list feeds editFilteredChains.
                _updateChains.value = HaloWalletSdk.instance.getCanSelectChainList(it, false)
                viewModelScope.launch {
                    // Each chain is copied off the main thread, after the two lists above have set
                    // its isShow. Letter order is kept by the LinkedHashMap.
                    val result = withContext(Dispatchers.IO) {
                        val newGroups = LinkedHashMap<String, List<ChainBean>>()
                        it.forEach { (letter, chains) ->
                            newGroups[letter] = chains.map { chain ->
                                chain.copy()
                            }
                        }
                        newGroups
                    }
                    _groupedRaw.value = result
                }
            }
        }

    }


    // 过滤后的链列表
    val filteredChains = combine(
        _query, _allChains
    ) { q, chains ->
        if (q.isBlank()) chains
        else chains.filter { c -> c.chain_name?.contains(q, ignoreCase = true) == true }
    }.stateIn(
        viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList()
    )

    /**
     * A blank query returns the list as is. Otherwise chains with a null chain_name are dropped,
     * and "eth" would match "Ethereum".
     */
    val editFilteredChains = combine(
        _query, _updateChains
    ) { q, chains ->
        if (q.isBlank()) chains
        else chains.filter { c -> c.chain_name?.contains(q, ignoreCase = true) == true }
    }.stateIn(
        viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList()
    )

    /**
     * Read-only view; each reload replaces the whole map, so collectors get a new instance.
     */
    val groupedChains: StateFlow<Map<String, List<ChainBean>>> = _groupedRaw

}
