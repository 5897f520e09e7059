/*
 * Reports a failed chat deletion by showing the exception's message text as a toast.
 */
package com.im.halochat.ui.compose.chat.viewmodel

import com.im.halochat.utils.ToastUtil

/**
 * SingleChatViewModel 辅助：删除会话错误处理
 */
internal suspend fun deleteChatError(e: Exception) {
    ToastUtil.show(e.message.toString())
}
