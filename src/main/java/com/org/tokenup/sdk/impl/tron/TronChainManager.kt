/*
 * Returns the TRON energy fee read from a node's chain parameters and keeps it in memory for six
 * hours. DEFAULT_ENERGY_FEE is used while no value has been fetched.
 */
package com.org.tokenup.sdk.impl.tron

import com.org.tokenup.sdk.impl.tron.bean.TronChainParametersBean
import com.org.tokenup.sdk.impl.tron.net.TronNetwork

object TronChainManager {

    // 默认带宽费用
    const val DEFAULT_BANDWIDTH_FEE = 1000L
    // 默认能量费用（对应链参数 getEnergyFee）
    const val DEFAULT_ENERGY_FEE = 420L

    private var cachedEnergyFee: Long? = null

    private var lastFetchTime = 0L
    /**
     * 6 * 60 * 60 * 1000 = 21,600,000 ms, which is six hours.
     */
    private const val CACHE_DURATION = 6 * 60 * 60 * 1000L

    suspend fun getEnergyFee(rpcUrl: String?): Long {
        // 检查缓存
        if (isValidCache()) {
            return cachedEnergyFee ?: DEFAULT_ENERGY_FEE
        }

        try {
            val api = TronNetwork.getApi(rpcUrl.orEmpty())
            val paramsBean = api.getChainParameters()
            // A failed request leaves the cached value and lastFetchTime unchanged, so the next
            // call retries.
            parseAndCache(paramsBean)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // If the window has expired and the refetch fails, the old cached value is still returned.
        return cachedEnergyFee ?: DEFAULT_ENERGY_FEE
    }

    private fun isValidCache(): Boolean {
        // A null fee never counts as cached, so a response without getEnergyFee leads to a refetch
        // on every call.
        return (cachedEnergyFee != null) && (System.currentTimeMillis() - lastFetchTime < CACHE_DURATION)
    }

    private fun parseAndCache(bean: TronChainParametersBean) {
        bean.chainParameter?.forEach { param ->
            if (param.key.equals("getEnergyFee", ignoreCase = true)) {
                // If several entries match, the last one wins.
                cachedEnergyFee = param.value
            }
        }
        lastFetchTime = System.currentTimeMillis()
    }
}
