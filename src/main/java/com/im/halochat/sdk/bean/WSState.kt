/*
 * Maps each connection state to its numeric code, 0 through 3.
 */
package com.im.halochat.sdk.bean

/**
 * 消息长连接状态（WsStateChanged 的 state）
 */
enum class WSState(val code: Int) {
    Connecting(0),
    Open(1),
    Closing(2),
    Closed(3)
}
