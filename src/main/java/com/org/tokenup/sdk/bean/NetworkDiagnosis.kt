/*
 * Holds one snapshot of RPC node measurements and turns it into a summary, two heuristic verdicts
 * and advice. getRecommendedActions calls both verdict checks, so their thresholds decide which
 * advice appears.
 */
package com.org.tokenup.sdk.bean

/**
 * 网络诊断结果
 */
data class NetworkDiagnosis(
    val rpcUrl: String,
    val isConnected: Boolean = true,
    val connectionError: String? = null,
    val connectionLatency: Long = 0,
    val gasPriceLatency: Long = 0,
    val blockLatency: Long = 0,
    val currentBlockNumber: Long = 0,
    val currentGasPrice: String = "0",
    val pendingTransactionCount: Long = 0,
    val latestBlockTransactionCount: Int = 0,
    val averageBlockTime: Double = 12.0,
    val networkCongested: Boolean = false,
    val timestamp: Long = System.currentTimeMillis()
) {
    /**
     * 生成诊断摘要
     */
    fun getDiagnosisSummary(): String {
        // A failed connection returns early, so no other field appears in the text.
        if (!isConnected) {
            return "❌ RPC节点连接失败: ${connectionError}"
        }

        val status = if (networkCongested) "⚠️ 网络拥堵" else "✅ 网络正常"

        // Latency buckets use strict bounds, so 6000 ms is high, 3000 is moderate and exactly 1000
        // is normal. Gas price text is divided by 1e9, so "20000000000" shows as 20.0 gwei, and
        // non-numeric text throws NumberFormatException.
        return """
        🌐 网络诊断结果:
        - 连接状态: $status
        - RPC延迟: ${when {
            connectionLatency > 5000 -> "🐌 延迟较高"
            connectionLatency > 1000 -> "⚠️ 延迟一般"
            else -> "✅ 延迟正常"
        }} (${connectionLatency}ms)
        - 当前区块: $currentBlockNumber
        - Gas价格: ${currentGasPrice.toBigInteger().toDouble() / 1e9} gwei
        - 待处理交易: $pendingTransactionCount
        - 平均出块时间: ${"%.1f".format(averageBlockTime)}s
        """.trimIndent()
    }

    /**
     * 判断是否可能是RPC节点问题
     */
    fun isLikelyRpcIssue(): Boolean {
        return !isConnected || connectionLatency > 10000 || gasPriceLatency > 5000 || blockLatency > 5000
    }

    /**
     * 判断是否可能是网络拥堵问题
     */
    fun isLikelyNetworkCongestion(): Boolean {
        // All four conditions must hold, so a congested flag with 60 pending but 2500 ms latency
        // gives false.
        return isConnected && networkCongested && pendingTransactionCount > 50 && connectionLatency < 2000
    }

    /**
     * 获取推荐的解决方案
     */
    fun getRecommendedActions(): List<String> {
        val actions = mutableListOf<String>()

        // Only the first matching branch runs, and disconnection comes first because
        // isLikelyRpcIssue is also true when disconnected.
        when {
            !isConnected -> {
                actions.add("更换RPC节点URL")
                actions.add("检查网络连接")
                actions.add("确认RPC节点是否在线")
            }
            isLikelyRpcIssue() -> {
                actions.add("更换到更快的RPC节点")
                actions.add("使用商业RPC服务如Infura, Alchemy")
                actions.add("检查当前RPC节点的负载情况")
            }
            isLikelyNetworkCongestion() -> {
                actions.add("提高gas price以加速交易")
                actions.add("等待网络拥堵缓解")
                actions.add("考虑在非高峰期发送交易")
            }
        }

        // This check runs apart from the branches above, so 250 pending transactions adds this
        // advice even when no branch matched.
        if (pendingTransactionCount > 200) {
            actions.add("网络严重拥堵，建议大幅提高gas price")
        }

        return actions
    }
}
