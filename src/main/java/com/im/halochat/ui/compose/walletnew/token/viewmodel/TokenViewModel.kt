/*
 * Holds the wallet token screen's lists as state flows: the full token list from the wallet SDK,
 * the shown tokens (show == 1), the trending tokens not shown (is_trending == 1), and a search
 * list filtered by symbol. loadTokenList fills every list from the SDK's origin list.
 * updateTokenItem flips one token's show flag. It rebuilds the shown, trending and search lists in
 * memory, then writes the same flag into two per-account key-value JSON lists. The query flow is
 * shared state that updateQuery, loadTokenList and both toggle paths all filter by. Tokens are
 * matched by chain_id, chain_type and symbol together.
 */
package com.im.halochat.ui.compose.walletnew.token.viewmodel

import android.util.Log
import androidx.lifecycle.viewModelScope
import com.google.gson.reflect.TypeToken
import com.fenrovio.chat.wallet.sdk.HaloWalletSdk
import com.fenrovio.chat.wallet.sdk.getKvStringByID
import com.fenrovio.chat.wallet.sdk.putKvStringByID
import com.fenrovio.chat.wallet.sdk.internal.GsonTools
import com.fenrovio.chat.wallet.sdk.model.TokenListBean
import com.fenrovio.chat.wallet.sdk.utils.JsonUtil
import com.im.halochat.R
import com.im.halochat.base.BaseViewModle
import com.im.halochat.base.CommonScreenAction
import com.im.halochat.base.CommonScreenEffect
import com.im.halochat.base.CommonScreenState
import com.im.halochat.ui.compose.walletnew.TokenListEvent
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Creation dispatches LoadData, which only emits Loading; the token lists stay empty until
 * loadTokenList runs.
 */
class TokenViewModel @Inject constructor() :
    BaseViewModle<CommonScreenAction, CommonScreenState, CommonScreenEffect>() {
    /**
     * Current search text; the empty string matches every symbol, because contains("") is true.
     */
    private val _query = MutableStateFlow("")
    val query: StateFlow<String> = _query

    private val _tokenList = MutableStateFlow(
        TokenListEvent(
            list = listOf()
        )
    )
    val tokenList: StateFlow<TokenListEvent> = _tokenList

    private val _trendingList = MutableStateFlow(
        TokenListEvent(
            list = listOf()
        )
    )
    val trendingList: StateFlow<TokenListEvent> = _trendingList

    private val _allTokenListFlow = MutableStateFlow(
        TokenListEvent(
            list = listOf()
        )
    )
    val allTokenListFlow: StateFlow<TokenListEvent> = _allTokenListFlow

    private val _searchList = MutableStateFlow(
        TokenListEvent(
            list = listOf()
        )
    )
    val searchList: StateFlow<TokenListEvent> = _searchList.asStateFlow()

    init {
        sendAction(CommonScreenAction.LoadData)
    }

    override fun onAction(action: CommonScreenAction, currentState: CommonScreenState?) {
        when (action) {
            CommonScreenAction.LoadData -> {
                emitState { CommonScreenState.Loading }
            }

            else -> {}
        }
    }

    /**
     * Filters the full list by a case-insensitive substring of the symbol, so "eth" matches both
     * "ETH" and "WETH". Each match is copied, so later in-place changes to show on the full list
     * do not alter entries already in the search list.
     */
    fun updateQuery(newQuery: String) {
        _query.value = newQuery
        val filteredList = allTokenListFlow.value.list
            .filter {
                it.symbol.contains(query.value, ignoreCase = true)
            }
        _searchList.value = TokenListEvent(list = filteredList.map { it.copy() })
    }


    fun loadTokenList(){
        viewModelScope.launch {
            // A null result from the SDK is treated as an empty list.
            val originList = HaloWalletSdk.instance.getOriginTokenList() ?: emptyList()

            // The full list gets its own ArrayList, but its items are the same objects placed into
            // tokenList and trendingList below.
            _allTokenListFlow.value = TokenListEvent(list = ArrayList(originList))

            val currentTokenList = mutableListOf<TokenListBean>()
            val currentTrendingList = mutableListOf<TokenListBean>()
            // A token with show == 1 goes only to the shown list, even when it is also trending. A
            // token with show 0 and is_trending 1 goes to trending. A token with neither flag
            // appears only in the full list.
            originList.forEach { token ->
                if (token.show == 1) {
                    currentTokenList.add(token)
                } else if (token.is_trending == 1) {
                    currentTrendingList.add(token)
                }
            }

            _tokenList.value = TokenListEvent(list = currentTokenList)
            _trendingList.value = TokenListEvent(list = currentTrendingList)


            // Reapplies a non-empty search so the search results reflect the freshly loaded
            // tokens.
            if (query.value.isNotEmpty()) {
                updateQuery(query.value)
            }
        }
    }

    // Remove from trending
    fun removeTrendingToken(token: TokenListBean) {
        // Sets the matched token's show to 1, moving it from the trending list into the shown
        // list, both in memory and in the two stored JSON lists.
        val currentTokenList = mutableListOf<TokenListBean>()
        val currentTrendingList = mutableListOf<TokenListBean>()
        val filterList = mutableListOf<TokenListBean>()

        // The flag is changed in place before the same item is classified, so the matched token
        // already counts as shown in this pass.
        allTokenListFlow.value.list.forEach { token1 ->
            if (token1.chain_id == token.chain_id && token1.chain_type == token.chain_type && token1.symbol == token.symbol) {
                token1.show = 1
            }
            if (token1.symbol.contains(query.value, ignoreCase = true)) {
                filterList.add(token1)
            }
            if (token1.show == 1) {
                currentTokenList.add(token1)
            } else if (token1.is_trending == 1) {
                currentTrendingList.add(token1)
            }
        }

        _tokenList.value = TokenListEvent(list = currentTokenList)
        _trendingList.value = TokenListEvent(list = currentTrendingList)

        // The stored "wallet_token_list" JSON for the current account is parsed; a parse failure
        // is logged and gives null.
        val otherJson =getKvStringByID(
            HaloWalletSdk.instance.getCurrentAccountId(), "wallet_token_list")
        val list: List<TokenListBean>? = try {
            JsonUtil.toBean(otherJson, object : TypeToken<List<TokenListBean>>() {}.type)
        } catch (e: Exception) {
            Log.e("HaloWalletGson", "parse error: ${e.message}")
            null
        }
        // Only the first stored entry matching chain_id, chain_type and symbol is updated.
        list?.firstOrNull {
            it.chain_id == token.chain_id &&
                    it.chain_type == token.chain_type &&
                    token.symbol == it.symbol
        }?.let {
            it.show = 1
        }
        putKvStringByID(
            HaloWalletSdk.instance.getCurrentAccountId(), "wallet_token_list", GsonTools.toJson(list)
        )

        val originJson =getKvStringByID(
            HaloWalletSdk.instance.getCurrentAccountId(), "wallet_origin_token_list")
        // Unlike the list above, a failed parse here falls back to an empty list, and that empty
        // list is what gets written back under "wallet_origin_token_list".
        val parsedOriginList: List<TokenListBean>? = try {
            JsonUtil.toBean(originJson, object : TypeToken<List<TokenListBean>>() {}.type)
        } catch (e: Exception) {
            Log.e("HaloWalletGson", "parse error: ${e.message}")
            null
        }
        val originList = parsedOriginList ?: emptyList()

        originList.firstOrNull {
            it.chain_id == token.chain_id &&
                    it.chain_type == token.chain_type &&
                    it.symbol == token.symbol
        }?.let {
            it.show = 1
        }
        putKvStringByID(HaloWalletSdk.instance.getCurrentAccountId(), "wallet_origin_token_list", GsonTools.toJson(originList))

        // Wraps the same list object again, whereas addTrendingToken copies it into a new
        // ArrayList.
        _allTokenListFlow.value = TokenListEvent(list = allTokenListFlow.value.list)

        // The search list is rebuilt from the current query using copies of the updated items.
        _searchList.value = TokenListEvent(list = filterList.map { it.copy() })
    }

    /**
     * Mirrors removeTrendingToken with show set to 0. The token leaves the shown list and appears
     * in trending only if its is_trending is 1.
     */
    fun addTrendingToken(token: TokenListBean) {
        // Add to trending


        val currentTokenList = mutableListOf<TokenListBean>()
        val currentTrendingList = mutableListOf<TokenListBean>()
        val filterList = mutableListOf<TokenListBean>()

        allTokenListFlow.value.list.forEach { token1 ->
            if (token1.chain_id == token.chain_id && token1.chain_type == token.chain_type && token1.symbol == token.symbol) {
                token1.show = 0
            }
            if (token1.symbol.contains(query.value, ignoreCase = true)) {
                filterList.add(token1)
            }
            if (token1.show == 1) {
                currentTokenList.add(token1)
            } else if (token1.is_trending == 1) {
                currentTrendingList.add(token1)
            }
        }

        _tokenList.value = TokenListEvent(list = currentTokenList)
        _trendingList.value = TokenListEvent(list = currentTrendingList)

        val otherJson =getKvStringByID(
            HaloWalletSdk.instance.getCurrentAccountId(), "wallet_token_list")
        val list: List<TokenListBean>? = try {
            JsonUtil.toBean(otherJson, object : TypeToken<List<TokenListBean>>() {}.type)
        } catch (e: Exception) {
            Log.e("HaloWalletGson", "parse error: ${e.message}")
            null
        }
        list?.firstOrNull {
            it.chain_id == token.chain_id &&
                    it.chain_type == token.chain_type &&
                    token.symbol == it.symbol
        }?.let {
            it.show = 0
        }
        putKvStringByID(HaloWalletSdk.instance.getCurrentAccountId(), "wallet_token_list", GsonTools.toJson(list))


        val originJson =getKvStringByID(
            HaloWalletSdk.instance.getCurrentAccountId(), "wallet_origin_token_list")
        val parsedOriginList: List<TokenListBean>? = try {
            JsonUtil.toBean(originJson, object : TypeToken<List<TokenListBean>>() {}.type)
        } catch (e: Exception) {
            Log.e("HaloWalletGson", "parse error: ${e.message}")
            null
        }
        val originList = parsedOriginList ?: emptyList()
        originList.firstOrNull {
            it.chain_id == token.chain_id &&
                    it.chain_type == token.chain_type &&
                    it.symbol == token.symbol
        }?.let {
            it.show = 0
        }
         putKvStringByID(
             HaloWalletSdk.instance.getCurrentAccountId(),
             "wallet_origin_token_list",
             GsonTools.toJson(originList)
         )

        // Copies the list into a new ArrayList before publishing it.
        _allTokenListFlow.value = TokenListEvent(list = ArrayList(allTokenListFlow.value.list))

        _searchList.value = TokenListEvent(list = filterList.map { it.copy() })
    }

    /**
     * Reads the token's current flag and flips it. With show 0, removeTrendingToken sets it to 1.
     * With show 1, addTrendingToken sets it to 0.
     */
    fun updateTokenItem(item: TokenListBean) {
        if (item.show != 1) {
            removeTrendingToken(item)
        }else {
            addTrendingToken(item)
        }

    }


    /**
     * Without a current chain, an empty name is passed to the SDK. A null logo from the SDK falls
     * back to the all-networks drawable.
     */
    fun getChainLogo(): Int {
        val current = HaloWalletSdk.instance.getCurrentChain()
        return HaloWalletSdk.instance
            .getChainLogo(current?.chain_name ?: "") ?: R.drawable.ic_chain_all_net
    }


}
