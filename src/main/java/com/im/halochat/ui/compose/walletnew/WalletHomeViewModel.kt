/*
 * Drives the wallet home screen: it builds the sorted token list and the formatted total amount,
 * exposes them as StateFlows, and keeps the account list for the wallet switcher.
 * fetchBasicTokenList fills tokens from the SDK list plus locally cached prices and balances and
 * publishes them at once. It then stores the list in _rawDataFlow and enables the timer, and each
 * new raw list and each 15-second tick while the page is resumed calls combineData, which fetches
 * balances from the chain, rereads the balance cache and republishes. combineData runs under a
 * mutex, and updateVersion lets a run drop its result when fetchBasicTokenList published while it
 * was working. On the chain with id -11, ETH, USDT and USDC rows are merged per symbol before
 * sorting.
 */
package com.im.halochat.ui.compose.walletnew

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.viewModelScope
import com.blankj.utilcode.util.LogUtils
import com.fenrovio.chat.wallet.sdk.ChainListResultHandler
import com.fenrovio.chat.wallet.sdk.HaloWalletSdk
import com.fenrovio.chat.wallet.sdk.getKvStringByID
import com.fenrovio.chat.wallet.sdk.putKvStringByID
import com.fenrovio.chat.wallet.sdk.internal.GsonTools
import com.fenrovio.chat.wallet.sdk.model.AccountBean
import com.fenrovio.chat.wallet.sdk.model.HomeTokenBean
import com.fenrovio.chat.wallet.sdk.model.TokenPriceBean
import com.fenrovio.chat.wallet.sdk.model.WalletAccountBean
import com.im.halochat.R
import com.im.halochat.base.BaseViewModle
import com.im.halochat.base.CommonScreenAction
import com.im.halochat.base.CommonScreenEffect
import com.im.halochat.base.CommonScreenState
import com.im.halochat.base.getKvBoolean
import com.im.halochat.base.getKvString
import com.im.halochat.base.putKvString
import com.im.halochat.utils.uiFormatTokenValue
import java.math.BigDecimal
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.sync.withPermit
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

class WalletHomeViewModel @Inject constructor() :
    BaseViewModle<CommonScreenAction, CommonScreenState, CommonScreenEffect>() {

    // 页面是否在前台，控制定时刷新列表
    private var pageInResume = false

    // 计算总和：将 HomeTokenBean.tokenValue（BigDecimal）相加返回总和（BigDecimal）
    private val _countAmount = MutableStateFlow("--")
    /**
     * Holds the total already formatted by uiFormatTokenValue; it reads "--" until a list is
     * published, and fetchBasicTokenList sets it back to "--" when no balance is usable.
     */
    var countAmount: StateFlow<String> = _countAmount.asStateFlow()

    // 线程安全: 保证刷新token列表操作执行顺序
    private val tokenListMutex = Mutex()

    // 数据请求状态标记
    private val updateVersion = MutableStateFlow(0)

    // 从 API 模拟异步获取的源数据 (这包含 新旧 tokenBalance)
    internal val _rawDataFlow = MutableStateFlow<List<HomeTokenBean>>(emptyList())

    // 定时数据触发器
    internal val _timerFlow = flow {
        // Each collector gets its own endless loop ticking every TOKEN_LIST_TIMER; while
        // pageInResume is false a tick is skipped but the loop keeps sleeping, so a resume takes
        // effect at the next tick rather than immediately.
        while (true) {
            if (pageInResume) {
                // The source is marked before emitting, so it is already set when the collector
                // calls combineData.
                updateSourceEvent.value = SOURCE_TIMER
                emit(Unit)
            }
            delay(TOKEN_LIST_TIMER)
        }
    }

    // 最近一次加载时的账户与链信息
    private val lastAppVersion = MutableStateFlow("")

    /**
     * Only ever replaced with a new TokenListUiState, in fetchBasicTokenList and in both publish
     * branches of combineData.
     */
    private val _tokenUiState = MutableStateFlow<TokenListUiState>(TokenListUiState())
    val tokenUiState: StateFlow<TokenListUiState> = _tokenUiState.asStateFlow()

    init {
        // When onAction handles this LoadData, getTokenList starts the timer and raw-data
        // collectors; without it neither of them ever triggers combineData.
        sendAction(CommonScreenAction.LoadData)
        firstJoinWallet()
    }

    override fun onAction(
        action: CommonScreenAction,
        currentState: CommonScreenState?
    ) {
        // Only LoadData and OnButtonClicked are handled; any other action does nothing.
        when (action) {
            CommonScreenAction.LoadData -> {
                emitState { CommonScreenState.Loading }

                // Starts the collectors that call combineData; they live until viewModelScope is
                // cancelled.
                getTokenList()
                // Records an account_chainId_chainType key for the state this load was made with.
                lastAppVersion.value = getAppInfo()
            }

            is CommonScreenAction.OnButtonClicked -> {
                // 向 Activity 发送一个一次性事件
                emitEffect { CommonScreenEffect.ShowToast(action.toString()) }
            }
            else -> {}
        }
    }

    fun firstJoinWallet() {
        HaloWalletSdk.getInstance().walletJoinAll()
    }

    fun getData() {

        emitState { CommonScreenState.Loading }

        viewModelScope.launch(Dispatchers.IO) {
            // The IO coroutine switches straight to Main because getAccountListData mutates the
            // snapshot list the UI reads; emitState runs only after that block returns, so the end
            // state follows the rebuilt list.
            withContext(Dispatchers.Main) {
                getAccountListData()
            }
            emitState { getDataLoadEnd() }
        }
    }

    /**
     * Snapshot list read by Compose; getAccountListData is the only code here that refills it.
     */
    val accountList: SnapshotStateList<AccountData> = mutableStateListOf<AccountData>()

    /**
     * accountList is cleared first, so each call replaces the accounts rather than adding them again.
     */
    fun getAccountListData() {
        val accountList = HaloWalletSdk.getInstance().getWalletListAccount()
        // A null SDK result keeps the previous entries, while an empty result clears the list. The
        // local val shadows the property, hence the this. prefix.
        if (accountList != null) this.accountList.clear()
        accountList?.forEach {
            this.accountList.add(getAccountData(it))
        }
    }

    /**
     * Compose-observable selections for the account UI; nothing in this class assigns them, so
     * they stay null unless set from outside.
     */
    var selectAccount by mutableStateOf<AccountData?>(null)
    var walletAccountBean by mutableStateOf<WalletAccountBean?>(null)

    // 触发token list 刷新的信号输入流
    private val updateSourceEvent =
        MutableStateFlow(SOURCE_RESUME) // -1: 本地读取, 0: 定时器， 1: resume, 2: 列表刷新 3: 基础数据更新（链变化等）

    private fun getTokenList() {
        // Both collectors are children of one launch, so they run concurrently and are cancelled
        // together with viewModelScope.
        viewModelScope.launch {

            // 1. 启动定时器协程 (每 15 秒发射一个事件)
            launch {
                _timerFlow.collect {
                    // Each tick passes true, so the full chain-balance path runs rather than the
                    // re-sort-only one.
                    combineData(true)
                }
            }

            // 2. 启动核心数据合并流的收集器 (监听 _rawDataFlow 上的所有事件)
            launch {
                // As a StateFlow, _rawDataFlow delivers its current value when collection starts,
                // then only values not equal to the previous one; fetchBasicTokenList is the
                // writer here.
                _rawDataFlow.collect {
                    combineData(true)
                }
            }
        }
    }

    /**
     * With updateReal false the raw list is only re-sorted and republished; with true, balances
     * are fetched from the chain first. Each call launches its own coroutine, and the mutex makes
     * the runs execute one after another.
     */
    internal fun combineData(updateReal: Boolean) {
        // Default 调度器非常适合这种 CPU 密集型的排序和计算操作
        viewModelScope.launch(Dispatchers.Default) {
            // The lock covers the whole run, network calls included, so a second trigger waits
            // until this one has published or given up.
            tokenListMutex.withLock {
                // 在 任务开始时捕获最新的版本号
                val currentVersion = updateVersion.value
                // Snapshot of the list at lock time; the items are still the shared HomeTokenBean
                // objects, and the IO step below writes into them.
                val rawData = _rawDataFlow.value
                // 从 rawData 创建一个新的、安全的 ArrayList。
                // 这样做可以保证在一次执行周期内，数据源是恒定的。
                val combineBeanList = ArrayList<HomeTokenBean>()
                if (!updateReal) { // 默认数据显示
                    val finalSortedList = rawData.sortedWith(compareByDescending<HomeTokenBean>{ it.isShowByUi() }
                        .thenByDescending{ it.tokenValue.toBigDecimalOrNull() ?: BigDecimal.ZERO })

                    // updateVersion is also bumped by fetchBasicTokenList outside this lock; if it
                    // moved since the capture, e.g. captured 3 and now 4, a newer list is already
                    // shown and this result is dropped.
                    if (currentVersion != updateVersion.value) {
                        return@launch
                    } else {
                        _tokenUiState.value = TokenListUiState(finalSortedList, false)

                        // Bumping marks this publish, so the next run captures the new value at
                        // its start.
                        updateVersion.value += 1

                        // 计算总和：将 HomeTokenBean.tokenValue（BigDecimal）相加返回总和（BigDecimal）
                        val tokenAmount: BigDecimal = finalSortedList.fold(BigDecimal.valueOf(0)) { total, token ->
                            // 空值时使用默认值使用 BigDecimal.ZERO
                            val itemValue = token.tokenValue.toBigDecimalOrNull() ?: BigDecimal.ZERO
                            total.add(itemValue)
                        }
                        // Unparsable values count as zero and negative ones are added as they are,
                        // e.g. "12.5", "" and "-1" total 11.5.
                        _countAmount.value = tokenAmount.toString().uiFormatTokenValue()
                    }
                    return@launch
                }
                // Balances are fetched one token at a time; a successful fetch is written to the
                // balance cache by combineTokenBalance and also into the raw item itself, while a
                // failed fetch keeps the item's old balance and value.
                withContext(Dispatchers.IO) {
                    // TOKEN_BALANCE_KV
                    rawData.forEach {
                        val combineBean = it.combineTokenBalance()
                        it.tokenBalance = combineBean.first
                        it.tokenValue = combineBean.second
                        combineBeanList.add(it)
                    }
                }

                if (combineBeanList.isEmpty()) {
                    combineBeanList.addAll(rawData)
                }

                // Read once so every cache key in this run uses the same account, even if the
                // current account changes midway.
                val currentAccountId = HaloWalletSdk.getInstance().getCurrentAccountId()

                // 旧状态的 token 列表，读取不到新 tokenBalance 时用于回退查找
                val oldTokenMap = _tokenUiState.value.tokens

                // --- 1. 限制并发上限（Semaphore） ---
                val concurrency = 8 // 可根据设备调整
                // At most 8 cache reads and fetchValue calls run at once; the rest wait for a
                // permit.
                val sem = Semaphore(concurrency)


                // The parallel path and the catch path do the same per-item work; if any async
                // child throws, coroutineScope cancels the others and the list is rebuilt one by
                // one.
                val combined: List<HomeTokenBean> = try {
                    coroutineScope {
                        combineBeanList.map { oldItem ->
                            async(Dispatchers.IO) {
                                sem.withPermit {
                                    // Works on a copy, so this step does not change the items held
                                    // by _rawDataFlow.
                                    val newItem = oldItem.copy()
                                    // 尝试读取新 tokenBalance
                                    val latestBalance = getKvStringByID(
                                        currentAccountId,
                                        getTokenBalanceKey(currentAccountId, oldItem)
                                    )
                                    // The balance comes from the cache just written above; when
                                    // the read yields null, the row with the same id in the
                                    // currently shown list supplies it, and failing that the
                                    // balance is empty.
                                    newItem.tokenBalance = latestBalance
                                        ?: oldTokenMap.find { it.id == oldItem.id }?.tokenBalance
                                                ?: ""

                                    // 直接在 IO 中计算
                                    newItem.tokenValue = newItem.fetchValue()

                                    newItem
                                }
                            }
                        }.awaitAll()
                    }
                } catch (e: Exception) {
                    // Same per-item work as above, run sequentially on the Default dispatcher
                    // after the parallel attempt failed.
                    combineBeanList.map { oldItem ->
                        val newItem = oldItem.copy()
                        // 尝试读取新 tokenBalance
                        val latestBalance = getKvStringByID(
                            currentAccountId,
                            getTokenBalanceKey(currentAccountId, oldItem)
                        )
                        newItem.tokenBalance = latestBalance
                            ?: oldTokenMap.find { it.id == oldItem.id }?.tokenBalance
                                    ?: ""

                        // 直接在 IO 中计算
                        newItem.tokenValue = newItem.fetchValue()

                        newItem
                    }
                }

                val mergeData = combined
                    .map{"${it.chain_name}--${it.symbol}--${it.tokenBalance}" }
                // Logs every row as chain--symbol--balance at error level on each run.
                LogUtils.e("combineData result data: $mergeData")

                // 特定链（chain_id == -11）下按 symbol 合并 token
                val currentParentChain = HaloWalletSdk.getInstance().getCurrentChain()
                // Chain id -11 is the only case where rows are merged by symbol; other chains keep
                // one row per token.
                val processedList =  if (currentParentChain?.chain_id == -11L) {
                    mergeTokensBySymbol(combined)
                } else {
                    combined
                }

                // Rows where isShowByUi is true come first; within each group higher tokenValue
                // comes first, with unparsable values as zero, e.g. "3", "" and "10" order as 10,
                // 3, then the empty one.
                val finalSortedList = processedList.sortedWith(
                    compareByDescending<HomeTokenBean>{ it.isShowByUi() }
                        .thenByDescending { it.tokenValue.toBigDecimalOrNull() ?: BigDecimal.ZERO })

                if (currentVersion != updateVersion.value) {
                    return@launch
                } else {

                    _tokenUiState.value = TokenListUiState(finalSortedList, false)

                    // The version moves only on a publish, so dropped runs leave it unchanged.
                    updateVersion.value += 1

                    // 计算总和：将 HomeTokenBean.tokenValue（BigDecimal）相加返回总和（BigDecimal）
                    val tokenAmount: BigDecimal = finalSortedList.fold(BigDecimal.valueOf(0)) { total, token ->
                        // 空值时使用默认值使用 BigDecimal.ZERO
                        val itemValue = token.tokenValue.toBigDecimalOrNull() ?: BigDecimal.ZERO
                        total.add(itemValue)
                    }
                    _countAmount.value = tokenAmount.toString().uiFormatTokenValue()
                }
            }

        }
    }

    /**
     * 将 list 3 中存在 id 的项目替换到 list 1 中。
     * 如果 list 3 中存在 list 1 不存在的 id，则添加到 list 1。
     * 最终将更新后的 list 1 写入本地缓存。
     * @param newTokenPrices 从 API 获取的最新价格数据列表 (list 3)
     */
    private fun updateTokenPriceCache(newTokenPrices: List<TokenPriceBean>) {
        // 1. 读取当前缓存 (list 1)
        val rawCachePrice = getKvString(KEY_WALLET_TOKEN_PRICE_CACHE)
        val tokenPrices: List<TokenPriceBean>? = GsonTools.parse<List<TokenPriceBean>>(rawCachePrice)
        // Both branches below store the new bean under its id, making this an upsert: a cached id
        // keeps its place in the map's insertion order with the new value, an unseen id is
        // appended, and cached ids absent from the input survive. For example cache [A1, B1] plus
        // [B2, C2] gives [A1, B2, C2].
        val cache =tokenPrices ?: emptyList()

        // 2. 将缓存 (list 1) 转换为 Map，方便通过 ID 进行快速查找和修改
        // Map<id, TokenPriceBean>
        val priceMap = cache.associateBy { it.id }.toMutableMap()

        // 3. 遍历 API 数据 (list 3)
        newTokenPrices.forEach { newPriceBean ->
            if (priceMap.containsKey(newPriceBean.id)) {
                // 3.1 如果 ID 存在，从 list 3 替换到 list 1
                priceMap[newPriceBean.id] = newPriceBean
            } else {
                // 3.2 如果 list 1 中不存在，添加到 list 1
                priceMap[newPriceBean.id] = newPriceBean
            }
        }

        // 4. 将更新后的最终列表转换回 List
        val updatedTokenPriceList = priceMap.values.toList()

        // 5. 写入本地缓存 (list 1)
        putKvString(KEY_WALLET_TOKEN_PRICE_CACHE, com.im.halochat.utils.GsonTools.toJson(updatedTokenPriceList))

    }

    // 读取基础 token 列表，用本地缓存的价格和余额填充后刷新列表与总金额
    suspend fun fetchBasicTokenList() {
        // Marks resume as the refresh source; this function is also what sets pageInResume, so the
        // timer does nothing until it has run.
        updateSourceEvent.value = SOURCE_RESUME
        // The chain list (RPC nodes, trending chains) the token rows read their node from.
        suspendCancellableCoroutine { cor ->
            HaloWalletSdk.getInstance().getChainList(ChainListResultHandler(viewModelScope, HaloWalletSdk.getInstance(), cor))
        }
        // Runs only after the ChainListResultHandler resumes the suspended continuation. A null
        // SDK token list gives an empty home list.
        val originTokenList = HaloWalletSdk.getInstance().getOriginTokenList(true)
        val homeTokenList: List<HomeTokenBean> = originTokenList?.map { it.transformHomeTokenBean() } ?: emptyList()

        val currentAccountId = HaloWalletSdk.getInstance().getCurrentAccountId()
        val cachePrices: List<TokenPriceBean>? =
            GsonTools.parse<List<TokenPriceBean>>(getKvString(KEY_WALLET_TOKEN_PRICE_CACHE))
        // Cached balances are read with "-1" as the default, so a token never fetched shows "-1"
        // rather than empty; the two branches differ only in whether price fields come from the
        // price cache.
        if (cachePrices != null) {
            // Map<id, TokenPriceBean>
            val priceMap = cachePrices.associateBy { it.id }
            homeTokenList.forEach { token ->
                val priceBean = priceMap[token.id]
                // A token missing from the price cache gets empty price and change strings and
                // null supply and valuation fields, overwriting what transformHomeTokenBean set.
                token.price = priceBean?.price ?: ""
                token.percent_change_24h = priceBean?.percent_change_24h ?: ""
                token.fully_diluted_valuation = priceBean?.fully_diluted_valuation
                token.market_cap = priceBean?.market_cap
                token.circulating_supply = priceBean?.circulating_supply
                token.total_supply = priceBean?.total_supply
                token.max_supply = priceBean?.max_supply
                token.tokenBalance = getKvStringByID(
                    currentAccountId,
                    getTokenBalanceKey(currentAccountId, token),
                    "-1"
                ) ?: ""
            }
        } else {
            homeTokenList.forEach { token ->
                token.tokenBalance = getKvStringByID(
                    currentAccountId,
                    getTokenBalanceKey(currentAccountId, token),
                    "-1"
                ) ?: ""
            }
        }

        // "chainId_chainType" -> 链名称
        val chainNameMap = HaloWalletSdk.getInstance().getCanSelectChainList()
            .associate { "${it.chain_id}_${it.chain_type}" to (it.chain_name ?: "") }
        // Names are looked up by "chainId_chainType", e.g. chain 1 with type 60 uses key "1_60";
        // an unknown pair gives an empty name, and a missing logo becomes -1.
        homeTokenList.forEach { token ->
            val chainName = chainNameMap["${token.chain_id}_${token.chain_type}"] ?: ""
            token.chainLocalLogo = HaloWalletSdk.getInstance().getChainLogo(chainName) ?: -1
            // tokenValue is computed only after balance and price are filled in above.
            token.tokenValue = token.fetchValue()
        }

        val isMergeChain = HaloWalletSdk.getInstance().getCurrentChain()?.chain_id == -11L
        // The version is captured and bumped without the mutex; that is what makes an in-flight
        // combineData run see a changed version and drop its older result.
        val currentVersion = updateVersion.value
        val processedList = if (isMergeChain) mergeTokensBySymbol(homeTokenList) else homeTokenList
        val finalSortedList = processedList.sortedWith(
            compareByDescending<HomeTokenBean>{ it.isShowByUi() }
                .thenByDescending { it.tokenValue.toBigDecimalOrNull() ?: BigDecimal.ZERO })
        // Publishes cached data at once, so the screen shows rows before any chain call finishes.
        _tokenUiState.value = TokenListUiState(finalSortedList, false)
        updateVersion.value = currentVersion + 1
        // Assigning the raw list triggers the _rawDataFlow collector and so a combineData(true)
        // run; the unmerged list is stored, so that run merges again itself.
        _rawDataFlow.value = homeTokenList
        // Lets the timer loop emit from its next tick.
        pageInResume = true

        // 计算总和：将 HomeTokenBean.tokenValue（BigDecimal）相加返回总和（BigDecimal）
        val tokenAmount: BigDecimal = homeTokenList.fold(BigDecimal.valueOf(0)) { total, token ->
            val itemValue = token.tokenValue.toBigDecimalOrNull() ?: BigDecimal.ZERO
            // Unlike combineData, this total is summed over the unmerged list.
            total.add(itemValue)
        }
        // 至少有一条余额有效（非负）时才显示总金额
        if (tokenAmount >= BigDecimal.ZERO &&
            homeTokenList.any { (it.tokenBalance.toBigDecimalOrNull() ?: BigDecimal.ZERO) >= BigDecimal.ZERO }
        ) {
            // Shown only when the sum is not negative and at least one balance is non-negative, an
            // unparsable balance counting as zero; e.g. all balances "-1" give "--", while "0.5"
            // and "-1" show the formatted sum.
            _countAmount.value = tokenAmount.toString().uiFormatTokenValue()
        } else {
            _countAmount.value = "--"
        }
    }

    // 以 币种 维度返回 绑定的钱包所有该币种 token (不能只是返回本地一条token), 其他情况仅返回该 token
    fun getTokenListBySymbol(symbol: String, tipId: Long, token: HomeTokenBean): List<HomeTokenBean> {
        // Symbols must match exactly in upper case; the rows come from the raw list, unmerged, as
        // last assigned.
        return if (tipId != -1L && (symbol == "ETH" || symbol == "USDT" || symbol == "USDC")) {
            _rawDataFlow.value.filter { it.symbol == symbol && it.tp_id != -1L }
        } else {
            listOf(token)
        }
    }

    // 本地缓存 tokenBalance 的 key
    private fun getTokenBalanceKey(currentAccountId:String, item:HomeTokenBean) =
        "${currentAccountId}_${item.chain_id}_${item.chain_type}_${item.symbol}"

    /** 从链上取余额，写入余额缓存（与上面读取的 key 相同），返回（余额，价值） */
    private suspend fun HomeTokenBean.combineTokenBalance(): Pair<String, String> {
        // Reads the account id itself rather than taking the one combineData captured.
        val currentAccountId = HaloWalletSdk.getInstance().getCurrentAccountId()
        // A null balance returns the bean's current balance and value untouched and writes nothing
        // to the cache.
        val balance = HaloWalletSdk.getInstance().getTokenBalance(
            chain_type,
            tokenAddress,
            contract_address,
            tokenRpcUrl,
            tokenAppKey,
        ) ?: return tokenBalance to tokenValue
        // Written under the same key that combineData and fetchBasicTokenList read, so the next
        // cache read sees this balance.
        putKvStringByID(currentAccountId, getTokenBalanceKey(currentAccountId, this), balance)
        // The value is computed on a copy holding the new balance; the receiver is not changed
        // here, the caller assigns both fields.
        return balance to copy(tokenBalance = balance).fetchValue()
    }

    // 合并 ETH, USDT, USDC 等特殊 token：按 symbol 分组，同一币种多条记录时整合到余额最大的那条记录上
    // 通过过滤筛选后的 token 进行逻辑合并
    private fun mergeTokensBySymbol(symbolTokens: List<HomeTokenBean>): List<HomeTokenBean> {

        // 1. 修改过滤逻辑：符合合并条件的 List1，其余的 List2
        val tokensToMerge = ArrayList<HomeTokenBean>() // List 1
        // A row qualifies for merging only when tp_id is not -1 and the symbol is ETH, USDT or
        // USDC; every other row passes through unchanged.
        val tokensToIgnore = ArrayList<HomeTokenBean>() // List 2

        symbolTokens.forEach { token ->
            // 新的过滤条件：
            // 1. 必须是特殊 Symbol (ETH, USDT, USDC)
            // 2. 且 tp_id 不等于 -1
            val isMerge: Boolean = token.tp_id != -1L &&
                    (token.symbol == "USDT" || token.symbol == "ETH" || token.symbol == "USDC")

            if (isMerge) {
                tokensToMerge.add(token) // 符合条件，[放入 List 1] 继续合并
            } else {
                // 不符合条件 (tp_id=-1 或 Symbol 不是特殊三种)，[放入 List 2] 不合并，原样返回
                tokensToIgnore.add(token) // 不符合条件，[放入 List 2] 直接加回结果列表
            }
        }

        // 2. 分组处理 List 1 (符合条件的 Token)
        val groupedBySymbol = tokensToMerge.groupBy { it.symbol }

        val mergedTokens = ArrayList<HomeTokenBean>()

        // groupBy keeps symbols in first-appearance order, so merged rows come out in that order,
        // followed by all ignored rows.
        groupedBySymbol.forEach { (_, tokens) ->
            val mergedToken: HomeTokenBean = if (tokens.size == 1) { // 只有 1 条数据，直接使用
                tokens.first()
            } else {

                // 这是余额最大的那个
                val maxBalanceToken = tokens.maxByOrNull {
                    // The row with the largest balance is the template; unparsable balances count
                    // as zero, and on a tie the first row wins.
                    it.tokenBalance.toBigDecimalOrNull() ?: BigDecimal.ZERO
                } ?: tokens.first() // 默认用第一个

                // A. 计算总 balance: 排除异常数据（无法解析或为负数），如果都异常，则返回 "-1"
                val totalBalance = tokens
                    .mapNotNull { it.tokenBalance.toBigDecimalOrNull() }
                    .filter { it>= BigDecimal.ZERO } // 收起异常数据
                    .let { balances ->
                        if (balances.isEmpty()) {
                            "-1" // 每条数据都异常
                        } else {
                            // Only parsable, non-negative balances are summed, e.g. "5", "-1" and
                            // "abc" give "5"; if none qualify the merged balance is "-1".
                            balances.fold(BigDecimal.valueOf(0)) { total, balance ->
                                total.add(balance)
                            }.toPlainString()
                        }
                    }

                // B. 计算总 tokenValue(金额) 支持 tokenValue 正负 "-1"的异常处理
                val totalTokenValue = tokens
                    .fold(BigDecimal.valueOf(0)) { total, token ->
                        // 1. 转换 tokenValue 到 BigDecimal
                        // 2. 使用 takeIf 过滤掉负数，如果 value <= 0 则使用 BigDecimal.ZERO
                        val value = (token.tokenValue.toBigDecimalOrNull() ?: BigDecimal.valueOf(0))

                        // 确保只有正数才参与加法
                        val filteredValue = value.takeIf { it > BigDecimal.valueOf(0) } ?: BigDecimal.valueOf(0)

                        // Only positive values are added, so "10", "-1" and "" give "10";
                        // toPlainString keeps the result out of exponent notation.
                        total.add(filteredValue)
                    }.toPlainString()

                // C. 创建合并后的新 Bean
                // 选择一个数据项作为模板，并用新的总值覆盖 tokenBalance 和 tokenValue
                maxBalanceToken.copy(tokenBalance = totalBalance, tokenValue = totalTokenValue).apply {
                    // These fields are set again from the template on the new bean, and the
                    // all-network logo marks the row as merged.
                    price = maxBalanceToken.price
                    percent_change_24h = maxBalanceToken.percent_change_24h
                    tokenAddress = maxBalanceToken.tokenAddress
                    tokenRpcUrl = maxBalanceToken.tokenRpcUrl
                    tokenAppKey = maxBalanceToken.tokenAppKey
                    chainLocalLogo = R.drawable.ic_chain_all_net
                }
            }
            mergedTokens.add(mergedToken)
        } // List1 合并处理 完成

        // 3. 组合 List 1 (已处理的合并结果) 和 List 2 (未处理的结果)
        // 原始顺序可能会被打乱，但最终会由 sortedWith 排序
        return mergedTokens + tokensToIgnore
    }

    /**
     * The amount is whatever _countAmount holds at call time; the address is the first series
     * wallet of the first derived wallet, or empty when either is missing.
     */
    fun getAccountData(account: AccountBean): AccountData {
        // Only the current wallet's total is known here; other wallets show no amount.
        return AccountData(
            id = account.id,
            name = account.name ?: "",
            symbol = HaloWalletSdk.getInstance().currencySign,
            amount = if (account.id == HaloWalletSdk.getInstance().getCurrentWalletId()) _countAmount.value else "",
            currency = HaloWalletSdk.getInstance().currencySymbol,
            address = account.derivedWallets.firstOrNull()?.seriesWallets?.values?.firstOrNull()?.walletAddress.orEmpty()
        )
    }

    // 切换 隐藏/显示 余额
    private val _hideAmount = MutableStateFlow(getKvBoolean(KEY_HIDE_AMOUNT, false))
    val hideAmount: StateFlow<Boolean> = _hideAmount.asStateFlow()
    fun toggleHideAmount() {
        // Flips only the in-memory value; the start value was read from KEY_HIDE_AMOUNT, which
        // nothing here writes.
        _hideAmount.value = !_hideAmount.value
    }

    // 生成唯一的appInfo
    private fun getAppInfo(): String {
        val currentAccountId = HaloWalletSdk.getInstance().getCurrentAccountId()
        val currentChainId = HaloWalletSdk.getInstance().getCurrentChain()?.chain_id
        val pType = HaloWalletSdk.getInstance().getCurrentChain()?.chain_type

        // Example: account "7", chain 1 and type 60 give "7_1_60"; with no current chain both
        // chain parts read "null".
        return "$currentAccountId" + "_" + "$currentChainId" + "_" + "$pType"
    }

    // 停止前台定时操作
    fun cancelRefreshTokenList() {
        // The timer loop keeps running but skips its emissions until fetchBasicTokenList sets the
        // flag again.
        pageInResume = false
    }

    override fun onCleared() {
        super.onCleared()
        // viewModelScope is cancelled when the ViewModel is cleared, which ends the timer loop and
        // the collectors; the flag is reset as well.
        pageInResume = false
    }

    // 从钱包 sdk 获取账户名称
    fun getAccountName(): String {
        val currentWalletId = HaloWalletSdk.getInstance().getCurrentWalletId()
        val currentAccountId = HaloWalletSdk.getInstance().getCurrentAccountId()
        // The wallet is matched by the current wallet id and its derived wallet by the current
        // account id, giving "walletName - derivedName"; a missing link or a null derived name
        // falls back to "Halo Wallet".
        var accountName: String = HaloWalletSdk.getInstance().getWalletAccount()?.accounts?.firstOrNull { it.id == currentWalletId }
            ?.let { walletList ->
                walletList.derivedWallets.firstOrNull { it.id == currentAccountId }
                    ?.let { derivedWallet ->
                        derivedWallet.name?.let {
                            "${walletList.name} - $it"
                        }
                    }
            } ?: "Halo Wallet"

        return accountName
    }
}

/**
 * Values written to updateSourceEvent; only these two are set in this file.
 */
private const val SOURCE_TIMER = 0
private const val SOURCE_RESUME = 1
private const val KEY_WALLET_TOKEN_PRICE_CACHE = "wallet_token_price_cache"
private const val KEY_HIDE_AMOUNT = "hide_amount"
/**
 * Timer period in milliseconds: 15 × 1000 = 15 000, i.e. 15 seconds.
 */
private const val TOKEN_LIST_TIMER = 15 * 1000L
