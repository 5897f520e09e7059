package com.org.tokenup.sdk.bean

/**
 * 签名并发送交易的返回结果
 */
data class ProviderSignAndSendResult(
    val txHash: String,
    val address: String? = null,
)
