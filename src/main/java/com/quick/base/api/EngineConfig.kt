/*
 * Engine setup holding the context, app id, log directory, log flags and the room and P2P service
 * addresses.
 */
package com.quick.base.api

import android.content.Context
import java.io.File

/**
 * getContext always returns the application context rather than the context passed in. Debug mode
 * and every log output default to on, and both service URLs default to empty.
 */
data class EngineConfig(
    private val context: Context,
    /**
     * AppId
     */
    var appId: String,
) {
    /**
     * 上下文
     */
    fun getContext(): Context = context.applicationContext

    /**
     * 日志文件存储目录
     */
    var logDir: File? = null

    /**
     * 是否为调试模式。
     */
    var isDebug: Boolean = true

    /**
     * 日志是否可回调
     * true：将日志信息同步回调给使用方
     * false：不会同步回调给使用方
     */
    var isLogCallable: Boolean = true

    /**
     * 日志是否输出到本地
     */
    var isDiskLogEnable: Boolean = true

    /**
     * 日志是否输出到控制台
     */
    var isConsoleLogEnable: Boolean = true

    /**
     * Room 服务地址
     */
    var roomUrl: String = ""

    /**
     * P2P 服务地址
     */
    var p2pUrl: String = ""
}
