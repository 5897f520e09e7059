package com.im.halochat.ui.compose.message.dialog

/**
 * This type is separate from SelectType, which has its own SESSION and GLOBAL.
 */
enum class SelectMemberType {
    MEMBER, //会话成员
    SESSION, //会话列表
    GLOBAL //全局成员
}
