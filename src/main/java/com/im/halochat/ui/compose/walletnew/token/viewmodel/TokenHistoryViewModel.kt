/*
 * Loads the transaction history of one token, page by page, through the wallet SDK and exposes it
 * as Compose state. setToken must be called first. A LoadData action or refresh() starts again
 * from the first page and cancels any running load, while loadMore() appends the next page only
 * when no load is running. The last record id of each page becomes the cursor for the next
 * request. Each load that completes, fails or finds no wallet address emits LoadEnd.
 */
package com.im.halochat.ui.compose.walletnew.token.viewmodel

import android.util.Log
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import com.fenrovio.chat.wallet.sdk.HaloWalletSdk
import com.fenrovio.chat.wallet.sdk.model.HistoryBean
import com.fenrovio.chat.wallet.sdk.model.TokenListBean
import com.im.halochat.base.BaseViewModle
import com.im.halochat.base.CommonScreenAction
import com.im.halochat.base.CommonScreenEffect
import com.im.halochat.base.CommonScreenState
import javax.inject.Inject
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

private const val TAG = "TokenHistoryViewModel"

class TokenHistoryViewModel @Inject constructor() :
    BaseViewModle<CommonScreenAction, CommonScreenState, CommonScreenEffect>() {

    /**
     * Cursor passed as pageTxId: 0 asks for the first page, otherwise it holds the id of the last
     * record loaded.
     */
    private var currentPageId = 0

    // 当前正在进行的加载任务
    private var loadJob: Job? = null

    // 当前选择的代币信息
    private var currentToken: TokenListBean? = null

    // 历史记录列表
    val historyList = mutableStateListOf<HistoryBean>()
    val hasMoreData = mutableStateOf(true)
    val isFirstLoad = mutableStateOf(true)
    val localTokenList = mutableStateListOf<TokenListBean>()

    init {
        // The screen stays in Loading until a load path emits LoadEnd.
        emitState { CommonScreenState.Loading }
        localTokenList.addAll(HaloWalletSdk.getInstance().localTokenList)
    }

    fun setToken(token: TokenListBean) {
        currentToken = token
    }

    fun getToken(): TokenListBean? {
        return currentToken
    }

    override fun onAction(action: CommonScreenAction, currentState: CommonScreenState?) {
        when (action) {
            CommonScreenAction.LoadData -> {
                loadHistoryData(true)
            }
            else -> {}
        }
    }

    private fun loadHistoryData(refresh: Boolean = false) {
        // Without a token the call returns at once and emits no state.
        val currentToken = this.currentToken ?: return

        if (refresh) {
            // Cancelling first keeps a stale page from being written after the list and cursor are
            // reset.
            loadJob?.cancel()
            currentPageId = 0
            hasMoreData.value = true
        } else if (loadJob?.isActive == true) {
            // Skipping here keeps two loadMore calls from requesting the same cursor and appending
            // duplicates.
            return
        }

        loadJob = viewModelScope.launch {
            try {
                // 获取当前账户
                val currentUser = HaloWalletSdk.getInstance().currentAccount
                
                // 查找与 token 对应的链信息
                val chainList = HaloWalletSdk.getInstance().getCanSelectChainList()
                // The chain must match on both type and id; if none matches, the wallet address
                // below is empty and the load ends.
                val chainInfo = chainList.firstOrNull { it.chain_type == currentToken.chain_type && it.chain_id == currentToken.chain_id }

                if (currentUser == null) {
                    // 如果用户信息有问题，直接结束加载
                    emitState { CommonScreenState.LoadEnd }
                    return@launch
                }

                // The account's wallet is looked up by the chain type of the matched chain.
                val walletAddress =
                    chainInfo?.chain_type?.let { currentUser.seriesWallets[it]?.walletAddress } ?: ""

                if (walletAddress.isEmpty()) {
                    // 如果钱包地址为空，直接结束加载，不调 API
                    emitState { CommonScreenState.LoadEnd }
                    return@launch
                }

                // 调用 SDK 的历史记录接口
                val result = HaloWalletSdk.getInstance().getHistoryList(
                    pageTxId = currentPageId,
                    account = walletAddress,
                    chainId = chainInfo?.chain_id ?: -1,
                    chainType = chainInfo?.chain_type ?: "",
                    contractAddress = currentToken.contract_address,
                ) ?: arrayListOf()

                // If a refresh cancelled this job during the request, this throws, so the stale
                // result is never written.
                ensureActive()

                if (refresh) {
                    historyList.clear()
                    historyList.addAll(result)
                    // A full page of 50 may mean more exist; a page of 37 marks the end.
                    hasMoreData.value = result.size >= 50
                    // An empty refresh puts the cursor back to the first page.
                    currentPageId = if (result.isNotEmpty()) result.last().id else 0
                } else {
                    if (result.isNotEmpty()) {
                        historyList.addAll(result)
                        hasMoreData.value = result.size >= 50
                        currentPageId = result.last().id
                    } else {
                        // An empty page on loadMore stops further paging.
                        hasMoreData.value = false
                    }
                }

                if (isFirstLoad.value) {
                    isFirstLoad.value = false
                }

                // 加载完成，发送状态
                emitState { CommonScreenState.LoadEnd }
            } catch (e: Exception) {
                // Rethrown so a cancelled load neither turns off paging nor emits LoadEnd.
                if (e is CancellationException) throw e
                Log.e(TAG, "Failed to load history data", e)
                // After a failure, loadMore still requests, but the UI sees no more data until a
                // refresh.
                hasMoreData.value = false
                // 加载失败也结束加载状态
                emitState { CommonScreenState.LoadEnd }
            }
        }
    }

    fun loadMore() {
        loadHistoryData(false)
    }

    fun refresh() {
        loadHistoryData(true)
    }
}
