package com.org.tokenup.sdk.bean

/**
 * EIP-1559 gas建议的解析数据
 */
data class GasLevel1559(
    val estimatedBaseFee: String,
    val baseFeeTrend: String,
    val low: Suggestion,
    val medium: Suggestion,
    val high: Suggestion
)
