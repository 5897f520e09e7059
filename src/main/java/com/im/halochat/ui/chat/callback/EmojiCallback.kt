package com.im.halochat.ui.chat.callback

/**
 * 表情面板点击回调: contact 为所选表情字符
 */
interface EmojiCallback {
    fun onEmojiSelected(contact: String)
}
