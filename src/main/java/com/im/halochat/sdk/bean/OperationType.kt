package com.im.halochat.sdk.bean

/**
 * value is the 2-bit slot index, so 0..3 occupy bits 0 to 7.
 */
enum class OperationType(val value: Int) {
    //未读标记
    UNREAD_MARK(0),

    //消息免打扰
    MUTE(1),

    //@all自动屏蔽
    MUTE_AT_ALL(2),

    //置顶
    PINNED_TOP(3)
}
