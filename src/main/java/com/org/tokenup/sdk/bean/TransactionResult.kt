package com.org.tokenup.sdk.bean

// 交易结果
data class TransactionResult(
    val hash: String,
    val success: Boolean,
    val errorMessage: String? = null
)
