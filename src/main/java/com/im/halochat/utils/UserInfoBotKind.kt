package com.im.halochat.utils

/**
 * The kinds of bot account (UserInfo.bot_kind) that open their own screen.
 */
enum class UserInfoBotKind(val value: Int) {
    Gd(1),
    Gpt(2),
}
