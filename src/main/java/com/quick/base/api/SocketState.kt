package com.quick.base.api

/**
 * 连接状态枚举类
 */
enum class SocketState {
    /**
     * These constants carry no explicit codes, so their declaration order fixes each ordinal.
     */
    Connecting,//正在连接
    Connected,//已连接
    Disconnected,//断开连接
    Reconnecting,//重连
    Failed,//连接失败
    Idle//空闲
}
