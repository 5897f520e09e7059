/*
 * Loads the current wallet account's transaction history from HaloWalletSdk, for either one chain
 * or all selectable chains, and exposes it as Compose state. At construction it reads the account,
 * chain and addresses once. A LoadData action or refresh() resets paging and replaces the list,
 * while loadMore() appends the next page, using the last item's id as the cursor. Paging stops
 * when a page has fewer than 50 items, when a later page is empty, or when a load fails. A single
 * transaction's detail loads separately into historyDetail, with isLoadingDetail set while it
 * runs.
 */
package com.im.halochat.ui.compose.walletnew.history.viewmodel

import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.lifecycle.viewModelScope
import com.fenrovio.chat.wallet.sdk.HaloWalletSdk
import com.fenrovio.chat.wallet.sdk.model.ChainBean
import com.fenrovio.chat.wallet.sdk.model.HistoryBean
import com.fenrovio.chat.wallet.sdk.model.HistoryRequestBean
import com.fenrovio.chat.wallet.sdk.model.SubAccountBean
import com.fenrovio.chat.wallet.sdk.model.TokenListBean
import com.im.halochat.base.BaseViewModle
import com.im.halochat.base.CommonScreenAction
import com.im.halochat.base.CommonScreenEffect
import com.im.halochat.base.CommonScreenState
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * 账户历史记录ViewModel
 */
class HistoryViewModel @Inject constructor() :
    BaseViewModle<CommonScreenAction, CommonScreenState, CommonScreenEffect>() {
    
    // 历史记录列表
    val historyList = mutableStateListOf<HistoryBean>()
    
    // 分页相关
    private var currentPageId = 0
    /**
     * Starts true and is set back to true on each refresh, then recomputed from each page's size.
     */
    val hasMoreData = mutableStateOf(true)
    
    // 首次加载标识
    val isFirstLoad = mutableStateOf(true)
    
    // 历史记录详情
    val historyDetail = mutableStateOf<HistoryBean?>(null)
    /**
     * Set to true only while getHistoryDetail is running, and reset in finally whatever the
     * outcome.
     */
    val isLoadingDetail = mutableStateOf(false)
    
    // 本地代币列表
    val localTokenList = mutableStateListOf<TokenListBean>()
    
    // 钱包相关信息
    private var currentAccount: SubAccountBean? = null
    /**
     * Read once in initializeData, so a chain switched later in the SDK is not picked up by this
     * instance.
     */
    private var currentChain: ChainBean? = null
    /**
     * All-chain mode holds one address per series wallet; otherwise it holds a single address. A
     * missing address becomes an empty string.
     */
    private var address: List<String> = mutableListOf()
    
    // 是否为所有链模式
    private var isAllChainMode = false
    
    // 请求列表（所有链模式使用）
    private var requestList: MutableList<HistoryRequestBean> = mutableListOf()

    
    /**
     * Loading is emitted before any data request, so the screen shows loading until the first
     * LoadData finishes with LoadEnd.
     */
    init {
        emitState { CommonScreenState.Loading }
        initializeData()
    }
    
    /**
     * 初始化数据
     */
    private fun initializeData() {
        // 获取当前账户和链信息
        currentAccount = HaloWalletSdk.instance.currentAccount
        currentChain = HaloWalletSdk.instance.currentChain
        
        // 加载本地代币列表
        localTokenList.addAll(HaloWalletSdk.instance.localTokenList)
        
        // With no current account, address stays empty and isAllChainMode stays false, so every
        // later load ends at once with LoadEnd.
        currentAccount?.let { account ->
            // 设置地址列表（chain_id 为 -11 表示所有链）
            address = if (currentChain?.chain_id == -11L) {
                // 所有链模式
                account.seriesWallets.values.map { it.walletAddress ?: "" }.toMutableList()
            } else {
                // 单链模式
                mutableListOf(currentChain?.chain_type?.let { chainType ->
                    account.seriesWallets[chainType]?.walletAddress ?: ""
                } ?: "")
            }
            
            // 检查是否为所有链模式
            isAllChainMode = currentChain?.chain_id == -11L
        }
    }

    
    override fun onAction(
        action: CommonScreenAction,
        currentState: CommonScreenState?
    ) {
        // Only LoadData triggers work; any other action is ignored.
        when (action) {
            is CommonScreenAction.LoadData -> {
                loadHistoryData(refresh = true)
            }
            else -> {}
        }
    }
    
    /**
     * 加载历史记录数据
     */
    private fun loadHistoryData(refresh: Boolean = false) {
        // Cursor 0 asks the SDK for the first page.
        if (refresh) {
            currentPageId = 0
            hasMoreData.value = true
        }
        
        viewModelScope.launch {
            try {
                // Ends without touching historyList or isFirstLoad.
                if (currentAccount == null || address.isEmpty()) {
                    emitState { CommonScreenState.LoadEnd }
                    return@launch
                }
                
                val historyData = if (isAllChainMode) {
                    // 所有链模式
                    if (requestList.isEmpty()) {
                        val chainList = HaloWalletSdk.instance.getCanSelectChainList()
                        chainList.map {
                            // Each request pairs a chain's type and id with that chain's wallet
                            // address, or an empty string if the account has none.
                            HistoryRequestBean(
                                it.chain_type ?: "",
                                it.chain_id,
                                mutableListOf(currentAccount?.seriesWallets?.get(it.chain_type)?.walletAddress ?: "")
                            )
                        }.forEach {
                            requestList.add(it)
                        }
                    }
                    // A null SDK result is treated as an empty page.
                    HaloWalletSdk.instance.getAllHistoryList(currentPageId, requestList) ?: mutableListOf()
                } else {
                    // 单链模式
                    HaloWalletSdk.instance.getHistoryList(
                        currentPageId,
                        address.firstOrNull() ?: "",
                        currentChain?.chain_id ?: -1L,
                        currentChain?.chain_type ?: ""
                    ) ?: mutableListOf()
                }
                
                if (refresh) {
                    historyList.clear()
                    historyList.addAll(historyData)
                    // A page of exactly 50 items keeps hasMoreData true; a page of 37 sets it
                    // false.
                    hasMoreData.value =  historyData.size >= 50
                    // If the last item's id is 1234, the next loadMore sends 1234. An empty
                    // refresh leaves the cursor at 0.
                    currentPageId = if (historyData.isNotEmpty()) historyData.last().id.toInt() else 0
                } else {
                    // An empty follow-up page stops paging and keeps the current cursor and list.
                    if (historyData.isEmpty()) {
                        hasMoreData.value = false
                    } else {
                        historyList.addAll(historyData)
                        hasMoreData.value =  historyData.size >= 50
                        currentPageId = historyData.last().id.toInt()
                    }
                }
                
                // 更新首次加载状态
                if (isFirstLoad.value) {
                    // Cleared after the first load that completes, even if it returned no rows. A
                    // thrown error does not clear it.
                    isFirstLoad.value = false
                }
                
                emitState { CommonScreenState.LoadEnd }
            } catch (e: Exception) {
                // 处理错误
                hasMoreData.value = false
                // A failure keeps the rows already shown but stops further paging.
                emitState { CommonScreenState.LoadEnd }
            }
        }
    }
    
    /**
     * 刷新数据
     */
    private fun refreshData() {
        // Does the same thing as refresh().
        loadHistoryData(refresh = true)
    }
    
    /**
     * 加载更多数据
     */
    fun loadMore() {
        loadHistoryData(refresh = false)
    }
    
    /**
     * 刷新数据
     */
    fun refresh() {
        loadHistoryData(refresh = true)
    }
    
    /**
     * 加载历史记录详情
     */
    fun loadHistoryDetail(chainType: String, chainId: Long, hash: String) {
        viewModelScope.launch {
            // Set before the try so the finally block always clears it.
            isLoadingDetail.value = true
            try {
                val detail = HaloWalletSdk.instance.getHistoryDetail(chainType, chainId, hash)
                historyDetail.value = detail
            } catch (e: Exception) {
                // A failed lookup clears any earlier detail instead of leaving it on screen.
                historyDetail.value = null
            } finally {
                isLoadingDetail.value = false
            }
        }
    }
}
