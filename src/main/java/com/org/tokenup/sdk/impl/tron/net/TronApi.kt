package com.org.tokenup.sdk.impl.tron.net

import com.org.tokenup.sdk.impl.tron.bean.TronAccountBean
import com.org.tokenup.sdk.impl.tron.bean.TronAccountResourceBean
import com.org.tokenup.sdk.impl.tron.bean.TronBlockBean
import com.org.tokenup.sdk.impl.tron.bean.TronChainParametersBean
import com.org.tokenup.sdk.impl.tron.bean.TronContractBean
import com.org.tokenup.sdk.impl.tron.bean.TronEnergyBean
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

/**
 * Paths have no leading slash, so Retrofit resolves them under the base URL's path. This only
 * works when the base URL ends with '/'.
 */
interface TronApi {

    @POST("wallet/getnowblock")
    suspend fun getNowBlock(): TronBlockBean

    @POST("wallet/getaccountresource")
    suspend fun getAccountResource(@Body body: Map<String, Any>): TronAccountResourceBean

    @POST("wallet/getaccount")
    suspend fun getAccount(@Header("TRON-PRO-API-KEY") apiKey: String, @Body body: Map<String, Any>): TronAccountBean

    /**
     * The response stays an untyped map, so callers must read result fields by key.
     */
    @POST("wallet/broadcasttransaction")
    suspend fun broadcastTransaction(@Body txMap: Map<String, Any>): Map<String, Any>

    @POST("wallet/broadcasthex")
    suspend fun broadcastHex(@Body txMap: Map<String, Any>): Map<String, Any>

    @POST("wallet/getchainparameters")
    suspend fun getChainParameters(): TronChainParametersBean

    @POST("wallet/estimateenergy")
    suspend fun estimateEnergy(@Body body: Map<String, Any>): TronEnergyBean

    /**
     * This hits the same endpoint as triggerConstantContract, but sends no API key header and
     * accepts body values that are not strings.
     */
    @POST("wallet/triggerconstantcontract")
    suspend fun triggerConstantContract2(@Body body: Map<String, Any>): TronContractBean

    @POST("wallet/triggerconstantcontract")
    suspend fun triggerConstantContract(@Header("TRON-PRO-API-KEY") apiKey: String, @Body body: Map<String, Any>): TronContractBean
}
