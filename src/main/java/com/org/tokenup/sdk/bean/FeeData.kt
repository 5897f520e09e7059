package com.org.tokenup.sdk.bean

/**
 * gas相关参数的解析数据模型
 */
data class FeeData(
    val lastBaseFeePerGas: String?,
    val maxFeePerGas: String?,
    val maxPriorityFeePerGas: String?,
    val gasPrice: String,
)
