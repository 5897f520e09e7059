package com.im.halochat.sdk.event

import com.im.halochat.sdk.bean.PackageError
import com.im.halochat.sdk.bean.PingBean

/**
 * 连接状态通知
 */
interface ChatConnectEvent {

    /**
     * ws 连接状态
     */
    fun connectStatus(isConnect: Boolean)

    /**
     * ping
     */
    fun ping(pingBean: PingBean)

    /**
     * 包的解析错误
     */
    fun packageError(list: List<PackageError>)
}
