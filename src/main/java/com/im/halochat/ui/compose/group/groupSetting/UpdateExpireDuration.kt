/*
 * Sends the new expiry duration for the session's chat to messageManager.
 */
package com.im.halochat.ui.compose.group.groupSetting

private suspend fun GroupSettingsViewModel.updateExpireDuration(durationValue: Long) {
    // 更新会话的自动删除时间设置
    val result = messageManager.setSessionExpireDuration(session!!.chat_id ?: "", durationValue)
    // The local session takes the new value only when the call returns code 0; otherwise it keeps
    // its old one.
    if (result.code == 0) {
        session = session?.copy(expire_duration = durationValue)
    }
}
