package com.im.halochat.utils.web

/**
 * WebView 回收策略
 */
enum class WebViewPoolStrategy {
    /**
     * 回收时彻底清理状态。
     */
    CLEAR,
    
    /**
     * 保留绑定以便复用。
     */
    PERSIST
}
