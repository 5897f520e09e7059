package com.org.tokenup.sdk.bean

import java.math.BigDecimal

/**
 * Tron交易成本计算结果
 */
data class TronTransactionCost(
    // 价格参数
    val bandwidthPrice: Long = 1000L, // 带宽价格
    val energyPrice: Long = 420L, // 能量价格
    
    // 费用参数  
    val trxFee: BigDecimal = BigDecimal.ZERO, // TRX费用
    
    // 资源参数
    val bandwidthNeeded: Long = 0L, // 需要的带宽
    val energyNeeded: Long = 0L, // 需要的能量
    val bandwidthCost: Long = 0L, // 带宽费用
    val energyCost: Long = 0L, // 能量费用

) {
    /**
     * 带宽费用
     */
    val bandwidthFee: Long
        get() = bandwidthCost

    /**
     * 能量费用
     */
    val energyFee: Long
        get() = energyCost

}
