/*
 * Cancellable with the caller's coroutine: if cancelled during the pause, focus is never
 * requested.
 */
package com.im.halochat.ui.compose.group.groupSetting

import androidx.compose.ui.focus.FocusRequester

import kotlinx.coroutines.delay

/**
 * 延迟 500 毫秒后请求输入框获取焦点。
 *
 * @param focusRequester 目标输入框的焦点请求器
 */
internal suspend fun requestFocusAfterDelay(focusRequester: FocusRequester) {
    delay(500)
    focusRequester.requestFocus()
}
