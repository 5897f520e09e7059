package com.org.tokenup.sdk.bean

/**
 * 简单的余额结果封装
 */
data class BalanceInfo(
    val balance: String,
    val symbol: String,
    val decimals: Int
)
