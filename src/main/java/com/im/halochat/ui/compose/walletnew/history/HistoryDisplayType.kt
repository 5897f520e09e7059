package com.im.halochat.ui.compose.walletnew.history

/**
 * 历史交易显示类型枚举
 */
enum class HistoryDisplayType {
    /** 发送 */
    SEND,

    /** 接收 */
    RECEIVE,

    /** 合约交互 */
    CONTRACT_INTERACTION,

    /** 授权 */
    APPROVE,

    /** 撤销授权 */
    REVOKE_APPROVAL
}
