package com.quick.base.utils

import com.quick.base.api.NetQualityType

/**
 * 网络质量评估结果
 *
 * @property packetLossRate 丢包率（%）
 * @property jitter 抖动（ms）
 * @property averageLatency 平均延迟（ms）
 * @property quality 网络质量等级
 */
internal data class NetworkQualityResult(
    val packetLossRate: Double,    // 丢包率 (%)
    val jitter: Double,             // 抖动 (ms)
    val averageLatency: Double,     // 平均延迟 (ms)
    var quality: NetQualityType      // 质量等级
)
