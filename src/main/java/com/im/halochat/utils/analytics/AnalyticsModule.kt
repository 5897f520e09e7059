package com.im.halochat.utils.analytics

/**
 * 上报模块
 */
enum class AnalyticsModule(val prefix: String) {
    /**
     * trackEvent sends name, e.g. IM_CHAT, as "module", not prefix.
     */
    IM_CHAT("im"),      // IM 聊天模块
    WALLET("wallet"),   // 钱包模块
    CALL_VIDEO("call") // 音视频模块
}
