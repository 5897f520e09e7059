package com.org.tokenup.sdk.bean

/**
 * EVM Provider 签名交易参数
 */
data class EvmProviderSignTransactionParams(
    /** 私钥 */
    val privateKey: String,
    
    /** RPC 节点地址 */
    val rpcUrl: String,
    
    /** 链 ID */
    val chainId: Long,
    
    /** 发送方地址 */
    val from: String,
    
    // ==================== 交易字段 ====================
    
    /** 目标地址 */
    val to: String?,
    
    /** 转账金额 */
    val value: String?,
    
    /** Gas 限制 */
    val gas: String?,
    
    /** Gas 价格（传统交易） */
    val gasPrice: String?,
    
    /** Max Fee Per Gas（EIP-1559） */
    val maxFeePerGas: String?,
    
    /** Max Priority Fee Per Gas（EIP-1559） */
    val maxPriorityFeePerGas: String?,
    
    /** Nonce */
    val nonce: String?,
    
    /** 交易数据（编码后的合约调用数据） */
    val data: String?
)
