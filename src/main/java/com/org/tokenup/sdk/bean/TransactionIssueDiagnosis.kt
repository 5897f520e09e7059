package com.org.tokenup.sdk.bean

/**
 * 交易问题诊断结果
 */
data class TransactionIssueDiagnosis(
    val networkDiagnosis: NetworkDiagnosis,           // 网络连通性诊断
    val accountBalance: AccountBalanceInfo,           // 账户余额信息
    val gasPriceReasonable: Boolean,                  // Gas价格是否合理
    val likelyCause: String,                          // 最可能的失败原因
    val recommendedActions: List<String>              // 推荐的解决方案
) {
    /**
     * 生成诊断摘要
     */
    fun getSummary() = """
        🔍 交易问题诊断摘要:
        - 最可能原因: $likelyCause
        - 网络连接: ${if (networkDiagnosis.isConnected) "✅ 正常" else "❌ 失败"}
        - 账户余额: ${if (accountBalance.hasBalance) "✅ ${String.format("%.6f", accountBalance.balanceEth)} ETH" else "❌ 不足"}
        - Gas价格: ${if (gasPriceReasonable) "✅ 合理" else "⚠️ 可能过低"}
        - 网络状态: ${networkDiagnosis.getDiagnosisSummary()}
        """.trimIndent()
}
