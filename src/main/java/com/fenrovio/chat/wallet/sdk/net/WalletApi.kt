/*
 * Declares the wallet HTTP endpoints as Retrofit suspend functions, each returning a BaseBean
 * envelope that the Gson converter installed by ApiProxy parses. Instances come from
 * ApiProxy.createApi and can be passed to WalletRequestProxy.execute. Market lookups send no key,
 * while the address and transfer calls send an X-API-Key header and a map body serialised to JSON.
 */
package com.fenrovio.chat.wallet.sdk.net

import com.fenrovio.chat.wallet.sdk.model.BaseBean
import com.fenrovio.chat.wallet.sdk.model.ChainBean
import com.fenrovio.chat.wallet.sdk.model.CurrencyBean
import com.fenrovio.chat.wallet.sdk.model.HistoryBean
import com.fenrovio.chat.wallet.sdk.model.JoinBean
import com.fenrovio.chat.wallet.sdk.model.TokenListBean
import com.fenrovio.chat.wallet.sdk.model.TokenPriceRequest
import com.fenrovio.chat.wallet.sdk.model.TokenPriceResult
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST

/**
 * Suppressing wildcards keeps generated Java signatures free of types like List<? extends
 * JoinBean>, so Retrofit sees concrete body types. Paths start with a slash, so Retrofit resolves
 * them against the base URL's host root and drops any path segment in it.
 */
@JvmSuppressWildcards
interface WalletApi {
    /**
     *获取法币列表
     */
    @GET("/api/v1/wallet-market/fiat/list")
    suspend fun getCurrency(): BaseBean<List<CurrencyBean>>

    /**
     *获取链列表
     */
    @GET("/api/v1/wallet-market/chain/list")
    suspend fun getChainList(): BaseBean<LinkedHashMap<String, List<ChainBean>>>

    /**
     * 查询币种列表
     */
    @GET("/api/v1/wallet-market/token/list")
    suspend fun fetchTokenList(): BaseBean<List<TokenListBean>>

    /**
     * 查询数字货币24小时价格
     */
    @POST("/api/v3/wallet-market/token-price/24h")
    suspend fun fetchTokenPriceList(
        @Body params: TokenPriceRequest
    ): BaseBean<TokenPriceResult>

    /**
     *新增入账（多个）
     */
    @POST("/api/v1/address/add")
    suspend fun addJoin(@Header("X-API-Key") apiKey: String,@Body map: Map<String, List<JoinBean>>): BaseBean<String>

    /**
     *查询账户交易记录
     */
    @POST("/api/v1/transfer")
    suspend fun getHistoryList(@Header("X-API-Key") apiKey: String,@Body map: Map<String, Any>): BaseBean<List<HistoryBean>>

    /**
     *查询多个账户交易记录
     */
    @POST("/api/v1/transfer/multiple")
    suspend fun getAllHistoryList(@Header("X-API-Key") apiKey: String,@Body map: Map<String, Any>): BaseBean<List<HistoryBean>>

    /**
     *查询交易记录详情
     */
    @POST("/api/v1/transfer/details")
    suspend fun getHistoryDetail(@Header("X-API-Key") apiKey: String,@Body map: Map<String, Any>): BaseBean<List<HistoryBean>>
}
