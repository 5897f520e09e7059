/*
 * Passes a row's id and swipe state to the callback only when the swipe is settling toward anchor
 * 1; other targets report nothing.
 */
package com.im.halochat.ui.compose.widget

import androidx.compose.material.SwipeableState

/**
 * 通知任何其他打开的项目它的滑动状态已经改变。
 */
private suspend fun notifySwipeStateChanged(
    state: SwipeableState<Int>,
    onSwipeStateChanged: (String, SwipeableState<Int>) -> Unit,
    id: String
) {
    if (state.targetValue == 1) {
        onSwipeStateChanged(id, state)
    }
}
