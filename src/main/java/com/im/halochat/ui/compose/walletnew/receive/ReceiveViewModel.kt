/*
 * Builds the wallet receive screen's token list and refreshes it with prices and balances.
 * fetchBasicTokenList loads the shown tokens and fills them from the local price cache and
 * per-account balance store. It publishes a first sorted list and seeds _rawDataFlow. LoadData
 * (sent from init) starts collectors on a 15-second timer and on _rawDataFlow, and each emission
 * runs combineData. combineData, serialized by tokenListMutex, fetches prices and balances, writes
 * them back to local storage, and publishes the list only if updateVersion has not moved.
 * getChainList separately fills chainList from the SDK.
 */
package com.im.halochat.ui.compose.walletnew.receive

import android.util.Log
import androidx.lifecycle.viewModelScope
import com.blankj.utilcode.util.LogUtils
import com.google.gson.reflect.TypeToken
import com.fenrovio.chat.wallet.sdk.HaloWalletSdk
import com.fenrovio.chat.wallet.sdk.getKvStringByID
import com.fenrovio.chat.wallet.sdk.model.ChainBean
import com.fenrovio.chat.wallet.sdk.model.TokenListBean
import com.fenrovio.chat.wallet.sdk.model.TokenPriceBean
import com.fenrovio.chat.wallet.sdk.model.TokenPriceRequest
import com.fenrovio.chat.wallet.sdk.putKvStringByID
import com.fenrovio.chat.wallet.sdk.utils.JsonUtil
import com.im.halochat.base.BaseViewModle
import com.im.halochat.base.CommonScreenAction
import com.im.halochat.base.CommonScreenEffect
import com.im.halochat.base.CommonScreenState
import com.im.halochat.base.getKvString
import com.im.halochat.base.putKvString
import com.im.halochat.ui.compose.walletnew.TokenListEvent
import com.im.halochat.utils.GsonTools
import dagger.hilt.android.lifecycle.HiltViewModel
import java.math.BigDecimal
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * Storage key for a JSON array of TokenPriceBean: updateTokenPriceCache merges into it and
 * fetchBasicTokenList reads it.
 */
private const val WALLET_TOKEN_PRICE_CACHE = "wallet_token_price_cache"

@HiltViewModel
class ReceiveViewModel @Inject constructor() : BaseViewModle<CommonScreenAction, CommonScreenState, CommonScreenEffect>() {

    /**
     * Last published list, always sorted by token value descending; written by both
     * fetchBasicTokenList and combineData.
     */
    private val _tokenListEvent =
        MutableStateFlow<TokenListEvent>(TokenListEvent(list = emptyList()))
    val tokenListEvent: StateFlow<TokenListEvent> = _tokenListEvent.asStateFlow()

    /**
     * Lets only one combineData body run at a time, so price and balance rounds never interleave.
     */
    private val tokenListMutex = Mutex()

    /** 更新版本号，用作防止旧更新覆盖新更新的"版本戳" */
    private val updateVersion = MutableStateFlow(0)


    /** 原始数据源 */
    internal val _rawDataFlow = MutableStateFlow<List<TokenListBean>>(emptyList())

    /** 15秒定时器（仅当页面可见时触发） */
    internal val _timerFlow: Flow<Unit> = flow {
        // The loop runs until viewModelScope is cancelled; while the page is paused, ticks are
        // skipped rather than the loop stopped, so refreshing resumes within 15 seconds of
        // pageInResume turning true.
        while (true) {
            if (pageInResume) {
                emit(Unit)
            }
            delay(15_000)
        }
    }
    /** 链数据流 */
    private val _chainList = MutableStateFlow<MutableList<ChainBean>>(mutableListOf())
    val chainList: StateFlow<List<ChainBean>> = _chainList.asStateFlow()

    /** 页面是否可见（用于通知循环检查是否继续刷新） */
    private var pageInResume: Boolean = false

    /**
     * LoadData starts the collectors; the list itself stays empty until fetchBasicTokenList
     * supplies raw data.
     */
    init {
        sendAction(CommonScreenAction.LoadData)
    }

    override fun onAction(
        action: CommonScreenAction,
        currentState: CommonScreenState?
    ) {
        // Only LoadData is handled; every other action is ignored.
        when(action) {
            CommonScreenAction.LoadData -> {
                emitState {
                    CommonScreenState.Loading
                }
                getTokenList()
            }
            else -> {

            }
        }
    }

    /**
     * A null list from the SDK leaves chainList unchanged; a null or empty chainType keeps every
     * selectable chain, otherwise only chains whose chain_type is in it.
     */
    fun getChainList(chainType: List<String>?) {
        HaloWalletSdk.getInstance().getChainList { list ->
            if (list != null) {
                if (!chainType.isNullOrEmpty()) {
                    _chainList.value =
                        HaloWalletSdk.getInstance().getCanSelectChainList(list, true)
                            .filter { chainType.contains(it.chain_type) }
                            .toMutableList()
                } else {

                    _chainList.value =
                        HaloWalletSdk.getInstance().getCanSelectChainList(list, true)
                        .toMutableList()
                }
            }
        }
    }

    /**
     * Case-insensitive substring match on symbol; an empty key matches every item.
     */
    fun itemFilter(item: TokenListBean, key: String): Boolean {
        return item.symbol.contains(key, ignoreCase = true)
    }

    /** 获取代币余额缓存的存储 key - 格式：{accountId}_{chainId}_{chainType}_{symbol} */
    private fun getTokenBalanceKey(currentAccountId: String, item: TokenListBean): String {
        // For example, account "a1", chain_id 7, chain_type "t" and symbol "ABC" give
        // "a1_7_t_ABC", so balances are kept apart per account and chain.
        return "${currentAccountId}_${item.chain_id}_${item.chain_type}_" +
                item.symbol
    }

    /** 定时器或原始数据变化时重新组合数据 */
    private fun getTokenList() {
        // Two child coroutines share viewModelScope; _rawDataFlow is a StateFlow, so its collector
        // fires at once with the current value and again only when a non-equal list is set.
        viewModelScope.launch {
            launch {
                _timerFlow.collect {
                    LogUtils.e("WalletHomeViewModel _timerFlow")
                    combineData()
                }
            }
            launch {
                _rawDataFlow.collect {
                    combineData()
                }
            }
        }
    }

    /**
     * A parse failure is logged and treated as an empty cache, so the new prices still get stored.
     */
    internal fun updateTokenPriceCache(newTokenPrices: List<TokenPriceBean>) {
        val json = getKvString(WALLET_TOKEN_PRICE_CACHE).orEmpty()
        val cached: List<TokenPriceBean>? = try {
            JsonUtil.toBean(json, object : TypeToken<List<TokenPriceBean>>() {}.type)
        } catch (e: Exception) {
            Log.e("HaloWalletGson", "parse error: ${e.message}")
            null
        }
        val existing: List<TokenPriceBean> = cached ?: emptyList()

        // 2. 合并：用 id 做 key，新的覆盖旧的
        val merged = existing
            .associateBy { it.id }          // id -> 旧片段
            .toMutableMap()
            .apply {
                // New entries replace old ones with the same id, and ids absent from the new list
                // are kept: cache {A:1, B:2} plus {B:3, C:4} gives {A:1, B:3, C:4}, with B keeping
                // its original position.
                newTokenPrices.forEach { this[it.id] = it }   // 新片段直接覆盖
            }
            .values
            .toList()

        // 3. 写回
        putKvString(WALLET_TOKEN_PRICE_CACHE, GsonTools.toJson(merged))
    }

    internal fun combineData() {
        // Runs off the main thread; the mutex queues overlapping calls from the timer and the
        // raw-data collector.
        viewModelScope.launch(Dispatchers.Default) {
            tokenListMutex.withLock {
                // 捕获更新版本号（用于防止旧更新覆盖新更新）
                val currentVersion = updateVersion.value
                val list = _rawDataFlow.value // 原始数据，还没请求到网络价格的
                var combinedList = mutableListOf<TokenListBean>() // 准备一个存放最终结果的列表
                withContext(Dispatchers.IO) {
                    val idList = list.map { it.id } // 需要请求价格的 id
                    val request = TokenPriceRequest(
                        id = idList,
                        fiat = HaloWalletSdk.getInstance().currencySymbol,
                    )
                    // One request covers every token id, priced in the SDK's current currency
                    // symbol.
                    val tokenPriceResult =
                        HaloWalletSdk.getInstance().getTokenPrice(viewModelScope, request)
                    val tokenPriceList = tokenPriceResult?.list
                    if (tokenPriceResult != null && tokenPriceList != null) {
                        // 请求价格成功，把相同 id 的价格数据设置到列表中
                        LogUtils.eTag(
                            "WalletHomeViewModel",
                            "WALLET_TOKEN_PRICE_CACHE",
                            GsonTools.toJson(tokenPriceList)
                        )
                        // Prices are persisted before merging, so fetchBasicTokenList can show
                        // them on the next load even if this run is later discarded.
                        updateTokenPriceCache(tokenPriceList)
                        list.forEach {
                            // 只要id相等的，需要进行更新，copy新的，priceBean set data
                            val firstOrNull = tokenPriceList.firstOrNull { price ->
                                it.id == price.id
                            } // 拿到了当前遍历id对应的数据
                            if (firstOrNull != null) {
                                // The explicit assignments that follow make the copy keep the
                                // source's address, RPC URL, app key and balance, whatever copy()
                                // itself carries over. Tokens without a matching price are added
                                // unchanged.
                                val copy = it.copy()
                                copy.priceBean = firstOrNull
                                copy.tokenAddress = it.tokenAddress
                                copy.tokenRpcUrl = it.tokenRpcUrl
                                copy.tokenAppKey = it.tokenAppKey
                                copy.tokenBalance = it.tokenBalance
                                combinedList.add(copy)
                            } else {
                                combinedList.add(it)
                            }
                        }
                        LogUtils.e("getTokenPrice result", GsonTools.toJson(tokenPriceList))
                    } else {
                        // 请求价格失败，直接用老数据
                        combinedList.addAll(list)
                        LogUtils.e("tokenPriceResult", "${tokenPriceResult?.list?.size}")
                    }
                }
                // 如果列表是空的，直接加上老数据
                if (combinedList.isEmpty()) {
                    combinedList.addAll(list)
                }
                // 获取当前选中的账户id
                val currentAccountId = HaloWalletSdk.getInstance().getCurrentAccountId()
                // 根据合并后的列表请求链上余额，并循环赋值好
                val updateTokenList = combinedList.map { item ->
                    val tokenBalance = HaloWalletSdk.getInstance().getTokenBalance(
                        item.chain_type,
                        item.tokenAddress,
                        item.contract_address,
                        item.tokenRpcUrl,
                        item.tokenAppKey,
                    )
                    // The balance is stored under the same key fetchBasicTokenList reads it from.
                    putKvStringByID(
                        currentAccountId,
                        getTokenBalanceKey(currentAccountId, item),
                        tokenBalance.orEmpty()
                    )
                    // Each token gets a fresh balance from the SDK, which is stored first; a null
                    // balance is saved as an empty string under the key fetchBasicTokenList reads.
                    val copyToken = item.copy() // 其他地址数据先给保存下来
                    copyToken.tokenBalance = tokenBalance
                    copyToken.priceBean = item.priceBean
                    copyToken.tokenAddress = item.tokenAddress
                    copyToken.tokenRpcUrl = item.tokenRpcUrl
                    copyToken.tokenAppKey = item.tokenAppKey
                    copyToken
                }
                // Values that do not parse count as zero and sink to the end: "12.5", "" and "3"
                // sort as 12.5, 3, "". The sort is stable, so equal values keep their order.
                val sortedList = updateTokenList.sortedByDescending { it.fetchTokenValue().toBigDecimalOrNull() ?: BigDecimal.ZERO
                }


                // 版本校验：只有当前版本 == 捕获的版本时才发射（防止旧更新覆盖新数据）
                if (currentVersion == updateVersion.value) {
                    // Publishing bumps the version too, which keeps the counter moving for any
                    // caller comparing against it.
                    _tokenListEvent.value = TokenListEvent(list = sortedList)
                    updateVersion.value = currentVersion + 1
                }
            }
        }
    }

    /** 获取要显示的代币列表，并用本地缓存的价格和余额填充 */
    suspend fun fetchBasicTokenList(chainBean: ChainBean? = null) {
        // With a chain given, the SDK is asked in single-chain mode and only shown tokens (show ==
        // 1) on that chain_id and chain_type pass.
        val list = if(chainBean != null) {
            HaloWalletSdk.getInstance().getTokenList(
                symbol = HaloWalletSdk.getInstance().currencySymbol,
                showAllToken = false,
                checkSingleChain = true,
            )?.filter { it.show == 1 && if(chainBean.chain_id == -11L) {
                // A chainBean with chain_id -11 skips the chain match, so every shown token
                // passes.
                true
            } else {
                chainBean.chain_id == it.chain_id && chainBean.chain_type == it.chain_type
            }}
        } else {
            HaloWalletSdk.getInstance().getTokenList(
                symbol = HaloWalletSdk.getInstance().currencySymbol,
                showAllToken = false,
                checkSingleChain = false,
            )?.filter { it.show == 1 }
        }
        // A null list from the SDK changes nothing, not even pageInResume.
        list?.let {
            val currentAccountId = HaloWalletSdk.getInstance().getCurrentAccountId()
            val json = getKvString(WALLET_TOKEN_PRICE_CACHE).orEmpty()
            val priceCache: List<TokenPriceBean>? = try {
                JsonUtil.toBean(json, object : TypeToken<List<TokenPriceBean>>() {}.type)
            } catch (e: Exception) {
                Log.e("HaloWalletGson", "parse error: ${e.message}")
                null
            } // 本地缓存的价格
            // Items are filled in place; if the price cache does not parse, neither prices nor
            // stored balances are applied.
            if(priceCache != null) {
                it.forEach { item ->
                    item.priceBean = priceCache.firstOrNull { cache -> cache.id == item.id }
                    item.tokenBalance = getKvStringByID(currentAccountId, getTokenBalanceKey(currentAccountId, item))
                        .orEmpty()
                }
            }
            // The version is bumped before _rawDataFlow is set, so the combine run that the new
            // raw data triggers captures the new version. An older run still in flight is
            // discarded instead of overwriting this list.
            val compareVersion = updateVersion.value
            val sortedList = it.sortedByDescending { item -> item.fetchTokenValue().toBigDecimalOrNull() ?: BigDecimal.ZERO}
            // The cached list is shown at once, before any network round finishes.
            _tokenListEvent.value = TokenListEvent(list = sortedList)
            updateVersion.value = compareVersion + 1
            // Setting the raw data triggers combineData through the collector started by LoadData.
            _rawDataFlow.value = it

            // Enables timer-driven refreshes from now on.
            pageInResume = true


        }
    }

    /** 取消刷新Token列表 */
    fun cancelRefreshTokenList() {
        // Only pauses timer ticks; a combine already running still finishes and publishes.
        pageInResume = false
    }

    /** 启动刷新Token列表 */
    fun onResume() {
        pageInResume = true
    }

    override fun onCleared() {
        super.onCleared()
        // The timer coroutine itself ends when viewModelScope is cancelled.
        pageInResume = false
    }
}
