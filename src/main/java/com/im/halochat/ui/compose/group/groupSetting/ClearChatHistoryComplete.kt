/*
 * Toasts a localized chat-history-cleared message and then runs the caller's callback, so the
 * toast always comes first.
 */
package com.im.halochat.ui.compose.group.groupSetting

import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.utils.ToastUtil

internal fun clearChatHistoryComplete(onComplete: () -> Unit) {
    ToastUtil.show(LanguageUtils.getUiStringCommon(R.string.a_chat_history_cleared))
    onComplete()
}
