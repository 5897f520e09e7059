/*
 * Drives the transfer home screen by collecting the user's wallets, recent transfer targets,
 * selectable chains and selected tokens from the wallet SDK, and exposing them as Compose state
 * and StateFlows. On load, tokens are grouped by symbol into SelectedTokenBean entries whose
 * per-chain lists stay aligned by index. Later balance lookups use those same indexes. A default
 * USDT token and chain can also be pushed into TransferDataManager. Work runs on Default or IO
 * coroutines, and the balance job writes its final value back on Main.
 */
package com.im.halochat.ui.compose.walletnew.transfer

import android.util.Log
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import com.blankj.utilcode.util.LogUtils
import com.google.gson.reflect.TypeToken
import com.fenrovio.chat.wallet.sdk.HaloWalletSdk
import com.fenrovio.chat.wallet.sdk.getKvStringByID
import com.fenrovio.chat.wallet.sdk.getRpc
import com.fenrovio.chat.wallet.sdk.internal.GsonTools
import com.fenrovio.chat.wallet.sdk.model.ChainBean
import com.fenrovio.chat.wallet.sdk.model.TokenListBean
import com.fenrovio.chat.wallet.sdk.model.TokenPriceBean
import com.fenrovio.chat.wallet.sdk.utils.JsonUtil
import com.im.halochat.base.BaseViewModle
import com.im.halochat.base.CommonScreenAction
import com.im.halochat.base.CommonScreenEffect
import com.im.halochat.base.CommonScreenState
import com.im.halochat.base.getKvString
import com.im.halochat.ui.compose.walletnew.bean.TransferAccountBean
import com.im.halochat.ui.compose.walletnew.bean.TransferAddressBean
import java.math.BigDecimal
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TransferHomeViewModel @Inject constructor(

) : BaseViewModle<CommonScreenAction, CommonScreenState, CommonScreenEffect>() {

    /**
     * Holds the running balance fetch, so that each updateCurrentBalance call cancels the previous
     * one and a stale result cannot overwrite a newer one.
     */
    private var balanceJob: Job? = null
    /**
     * Wallets that have at least one sub-account on the current chain type, with normal wallets
     * before private-key wallets.
     */
    private val _myWalletList = mutableStateOf<List<TransferAddressBean>>(mutableListOf())
    val myWalletList: State<List<TransferAddressBean>> = _myWalletList

    private val _myRecentList = mutableStateOf<List<String>>(mutableListOf())
    val myRecentList: State<List<String>> = _myRecentList

    /**
     * Taken once from TransferDataManager at construction, and drives the initial wallet and
     * recent-list loads.
     */
    private var chainBean: ChainBean? = null

    /**
     * One entry per token symbol, published only after loadTokenListData has merged every token
     * for the filtered chain.
     */
    private val _selectedTokenList = MutableStateFlow(SelectedTokenBeanEvent(emptyList()))
    val selectedTokenList = _selectedTokenList.asStateFlow()

    private val _defaultState = mutableStateOf(false)
    val defaultState: State<Boolean> = _defaultState

    private val _isFirstState = mutableStateOf(true)
    val isFirstState: State<Boolean> = _isFirstState

    /**
     * Chain coins (empty contract address) from the last load across all chain types, cleared and
     * rebuilt on every non-empty load.
     */
    val mainTokenList: MutableList<TokenListBean> = mutableListOf()

    /**
     * The symbol and the two contract addresses that updateDefault tries, in order, when choosing
     * the default token.
     */
    private val defaultSymbol = "USDT"
    private val defaultContractAddress = "EiUW69XPyPeSg6C3m6VpUo8cH4uVTcA3Gbvpz144EzT1"
    private val defaultEthContractAddress = "0xdac17f958d2ee523a2206206994597c13d831ec7"

    private val _chainList = MutableStateFlow<List<ChainBean>>(mutableListOf())
    val chainList = _chainList.asStateFlow()

    private val _currentBalance = mutableStateOf("0")
    val currentBalance: State<String> = _currentBalance

    private val _balanceLoading = mutableStateOf(false)
    val balanceLoading: State<Boolean> = _balanceLoading

    /**
     * Loads the wallet and recent lists only when TransferDataManager already holds a chain;
     * otherwise both stay empty.
     */
    init {
        this.sendAction(CommonScreenAction.LoadData)
        chainBean = TransferDataManager.chainBean
        chainBean?.let {  bean ->
            viewModelScope.launch(Dispatchers.Default) {
                getMyWalletList(bean.chain_type ?: "")
                getMyRecentList(bean.chain_type ?: "")
            }
        }
    }

    /**
     * The button click only emits a toast effect, and LoadData moves the screen straight to
     * LoadEnd.
     */
    override fun onAction(action: CommonScreenAction, currentState: CommonScreenState?) {
        when (action) {
            is CommonScreenAction.OnButtonClicked -> {

                this.emitEffect {
                    CommonScreenEffect.ShowToast("Clicked ${action.id}")
                }
            }

            CommonScreenAction.LoadData -> {
                this.emitState { CommonScreenState.LoadEnd }
            }
            else -> {}
        }
    }


    fun getMyWalletList(chainType: String) {
        val normalWallets = mutableListOf<TransferAddressBean>()
        val privateWallets = mutableListOf<TransferAddressBean>()


        // A null wallet account or account list leaves both groups empty, so the published list
        // becomes empty.
        HaloWalletSdk.instance.walletAccount?.accounts?.forEach { account ->
            val validSubAccounts = account.derivedWallets
                .filter { sub -> sub.seriesWallets[chainType] != null }

            val list = validSubAccounts.map { sub ->
                TransferAccountBean(
                    accountName = sub.name,
                    address = sub.seriesWallets[chainType]?.walletAddress ?: ""
                )
            }

            // Wallets with no sub-account on this chain type are dropped entirely rather than
            // shown empty.
            if (list.isNotEmpty()) {
                val item = TransferAddressBean(
                    walletName = account.name ?: "",
                    account = list
                )

                if (account.type == "privateKey") {
                    privateWallets.add(item)
                } else {
                    normalWallets.add(item)
                }
            }
        }


        // Example: normal wallets [A, C] and private-key wallet [B] publish [A, C, B].
        _myWalletList.value = (normalWallets + privateWallets).toMutableList()
    }

    fun getMyRecentList(chainType: String) {
        _myRecentList.value = HaloWalletSdk.instance.getTransferRecentList(chainType).toMutableList()
    }

    fun updateFirstState(value: Boolean) {
        _isFirstState.value = value
    }

    //get token balance key
    private fun getTokenBalanceKey(currentAccountId:String,item: TokenListBean):String{
        // Example: account "7", chain_id 56, chain_type "bsc" and symbol "USDT" give
        // "7_56_bsc_USDT", the key used to read the stored balance.
        return currentAccountId + "_" + item.chain_id + "_" + item.chain_type + "_" + item.symbol
    }

    /**
     * Fetches the selected tokens without refreshing, merges in cached prices and stored balances,
     * then groups the tokens by symbol, keeping only those on scanChainType when it is non-empty.
     */
    fun loadTokenListData(scanChainType: String){
        LogUtils.e("loadTokenListData","scanChainType: $scanChainType")
        viewModelScope.launch(Dispatchers.Default) {
            val result = HaloWalletSdk.instance.getTokenList(isRefresh = false, onlySelected = true)
            // An empty result publishes an empty list and returns before mainTokenList or the
            // defaults are touched.
            if (result.isNullOrEmpty()) {
                _selectedTokenList.value = SelectedTokenBeanEvent(emptyList())
                return@launch
            }

            val resultList = HashMap<String, SelectedTokenBean>()
            //获取当前账户id
            val currentAccountId = HaloWalletSdk.instance.currentAccountId

            // 获取Token价格信息
            val tokenPriceStr = getKvString("wallet_token_price_cache")
            // A price cache that fails to parse yields null, and then no token gets a price or a
            // stored balance attached.
            val tokenPriceList: List<TokenPriceBean>? = try {
                JsonUtil.toBean(tokenPriceStr, object : TypeToken<List<TokenPriceBean>>() {}.type)
            } catch (e: Exception) {
                Log.e("HaloWalletGson", "parse error: ${e.message}")
                null
            }
            tokenPriceList?.let { priceList ->
                // 合并数据：根据 id 匹配
                result.forEach { token ->
                    val priceBean = priceList.find { it.id == token.id }
                    token.priceBean = priceBean
                    // Looks up the balance stored for this account under the composite key, and
                    // falls back to an empty string.
                    token.tokenBalance = getKvStringByID(currentAccountId, getTokenBalanceKey(currentAccountId,token)) ?: ""
                }
            }

            mainTokenList.clear()
            result.forEach { item ->
                //如果合约地址为空，则为链币
                if (item.contract_address.isEmpty()){
                    mainTokenList.add(item)
                }
                //转账约束链
               if (scanChainType.isNotEmpty() && item.chain_type != scanChainType){
                    return@forEach
                }
                // A repeated symbol appends one element to every parallel list, so index i in each
                // list describes the same chain. Example: USDT on chains X then Y gives
                // chainTypeList [X, Y] and contractAddressList [addrX, addrY].
                if (resultList.containsKey(item.symbol)) {
                    resultList[item.symbol]?.let {
                        it.chainTypeList.add(item.chain_type)
                        it.chanIdList.add(item.chain_id)
                        it.tipIdList.add(item.tp_id)
                        it.contractAddressList.add(item.contract_address)
                        it.decimalList.add(item.decimal)
                        it.balanceList.add(item.fetchTokenBalance)
                        it.addressList.add(item.tokenAddress)
                        // A token with no price bean stores an empty string, which keeps priceList
                        // the same length as the other lists.
                        it.priceList.add(item.priceBean?.price?: "")
                    }
                } else {
                    val selectTokenBean = SelectedTokenBean(
                        item.chain_logo,
                        item.symbol,
                        item.token_logo,
                        mutableListOf(item.chain_id),
                        mutableListOf(item.chain_type),
                        mutableListOf(item.tp_id),
                        mutableListOf(item.contract_address),
                        mutableListOf(item.decimal),
                        mutableListOf(item.fetchTokenBalance),
                        mutableListOf(item.tokenAddress),
                        mutableListOf(item.priceBean?.price?: "")
                    )
                    resultList[item.symbol] = selectTokenBean
                }
            }

            // The default is chosen only when tokenFrom is false. The second address is tried only
            // if the first finds no usable match.
            if (!TransferDataManager.tokenFrom){
                // 先尝试按默认合约地址更新USDT默认选择
                val defaultUpdateSuccess = updateDefault(resultList, defaultContractAddress)
                if (!defaultUpdateSuccess) {
                    // 然后尝试更新以太坊网络的USDT默认选择
                    updateDefault(resultList, defaultEthContractAddress)
                }
            }

            LogUtils.e("loadTokenListData", GsonTools.toJson(resultList))
            // Order follows HashMap iteration, not the order the SDK returned.
            _selectedTokenList.value =
                SelectedTokenBeanEvent(resultList.map { it.value })


        }
    }
    /**
     * Finds the address in the USDT entry's contract list, reads the chain type and id at that
     * same index, and confirms that pair exists among the selectable chains. Only then does it
     * store the token and chain and flag the default as ready.
     */
    private suspend fun updateDefault(resultList: HashMap<String, SelectedTokenBean>, address: String):Boolean {
        val selectedTokenBean = resultList[defaultSymbol]

        val index = selectedTokenBean?.contractAddressList?.indexOf(address) ?: -1
        // Returns false when USDT is absent or the address is not among its contracts.
        if (index == -1) {
            return false
        }

        // 提取需要的值
        val chainType = selectedTokenBean?.chainTypeList?.get(index)
        val chainId = selectedTokenBean?.chanIdList?.get(index)
        // 在可选链列表中查找匹配的链
        var chainBean = HaloWalletSdk.instance.getCanSelectChainList().find {
            it.chain_type == chainType && it.chain_id == chainId
        }
        if (chainBean != null && selectedTokenBean != null) {
            TransferDataManager.putSelectTokenBean(selectedTokenBean)
            TransferDataManager.putChainBean(chainBean)
            // 触发默认状态已准备好
            _defaultState.value = true
            return true
        } else {
            return false
        }
    }

    // 获取链
    fun getChainList(chainType: List<String>?,chainId: List<Long> = mutableListOf()){
        HaloWalletSdk.instance.getChainList { list ->
            if (list != null) {
                if (!chainType.isNullOrEmpty()){
                    _chainList.value = HaloWalletSdk.instance.getCanSelectChainList(list, false)
                        .filter { item ->
                            chainType.zip(chainId).any { (type, id) ->
                                item.chain_type == type && item.chain_id == id
                            }
                        }.toMutableList()
                }else{
                    _chainList.value = HaloWalletSdk.instance.getCanSelectChainList(list, false).toMutableList()
                }
            }
        }
    }

    /**
     * 更新当前token余额
     */
    fun updateCurrentBalance(tokenBean: SelectedTokenBean?, chainBean: ChainBean?) {
        balanceJob?.cancel()
        balanceJob = viewModelScope.launch(Dispatchers.IO) {
            var raw = "0"
            if (tokenBean != null && chainBean != null) {
                // Finds the index whose chain type and id both equal the given chain. That index
                // is then used for the balance, address and contract lists.
                val index = tokenBean.chainTypeList.zip(tokenBean.chanIdList)
                    .indexOfFirst { (chainType, chainId) ->
                        chainType == chainBean.chain_type && chainId == chainBean.chain_id
                    }
                // With no match or too short a balance list, raw stays "0", and loading is cleared
                // without ever being set.
                if (index >= 0 && index < tokenBean.balanceList.size) {
                    withContext(Dispatchers.Main) {
                        _balanceLoading.value = true
                    }
                    raw = tokenBean.balanceList[index]
                    val rpc = chainBean.getRpc() ?: ""
                    // Takes the app key of the first node whose u equals the chosen rpc, or an
                    // empty key if none matches.
                    val appKey = chainBean.node?.firstOrNull { it.u == rpc }?.app_key ?: ""
                    val chainType = chainBean.chain_type ?: ""
                    val address =
                        if (index >= 0 && index < tokenBean.addressList.size) tokenBean.addressList[index] else ""
                    val contractAddress =
                        if (index >= 0 && index < tokenBean.contractAddressList.size) tokenBean.contractAddressList[index] else ""
                    val isTry = chainBean.chain_type == "Wiko"
                    // A non-empty cached balance is used as is, while an empty one triggers a
                    // network fetch with retries.
                    val resultDeferred: String = if(raw.length <= 0) {
                        getTokenBalanceWithRetry(chainType, address, contractAddress, rpc, appKey, isTry)
                    }else {
                        try {
                            if (raw != "0") raw else "0"
                        } catch (e: Exception) {
                            LogUtils.e("updateCurrentBalance rawBalance error:$e")
                            getTokenBalanceWithRetry(
                                chainType, address, contractAddress, rpc, appKey, isTry
                            )
                        }
                    }
                    raw = resultDeferred
                }
            }
            // Runs on Main even when nothing matched, so the balance always resolves and loading
            // is always cleared.
            launch(Dispatchers.Main) {
                val decimal = raw.toBigDecimalOrNull() ?: BigDecimal.ZERO
                // Unparseable or negative values become zero. Example: "-2" and "abc" show "0",
                // and "1E+3" shows "1000".
                val fixed = if (decimal < BigDecimal.ZERO) BigDecimal.ZERO else decimal
                val plain = fixed.toPlainString()
                _currentBalance.value = plain
                _balanceLoading.value = false
            }
        }
    }

    /**
     * Calls the SDK up to retries times, treating a null result, an empty result or an exception
     * as a miss. Between attempts it waits delayMs, with no wait after the last one, so the
     * defaults wait at most 4 seconds in total. It returns "0" when every attempt misses.
     */
    private suspend fun getTokenBalanceWithRetry(
        chainType: String,
        address: String,
        contractAddress: String,
        rpc: String,
        appKey: String,
        isWk: Boolean,
        retries: Int = 3,
        delayMs: Long = 2000
    ): String {
        var attempt = 0
        while (attempt < retries) {
            attempt++
            try {
                val result = HaloWalletSdk.instance.getTokenBalance(
                    chainType, address, contractAddress, rpc, appKey
                )
                if (!result.isNullOrEmpty()) {
                    return result
                }
            } catch (e: Exception) {
                // 忽略本次异常，继续重试
            }
            if (attempt < retries) {
                delay(delayMs)
            }
        }
        return "0"
    }
}
