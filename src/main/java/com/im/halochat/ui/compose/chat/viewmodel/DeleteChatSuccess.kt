/*
 * Completes a successful deletion by invoking the caller's onSuccess callback directly.
 */
package com.im.halochat.ui.compose.chat.viewmodel

/**
 * SingleChatViewModel 辅助：删除会话成功处理
 */
internal suspend fun deleteChatSuccess(onSuccess: () -> Unit) {
    onSuccess()
}
