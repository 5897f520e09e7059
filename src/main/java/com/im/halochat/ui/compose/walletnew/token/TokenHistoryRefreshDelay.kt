package com.im.halochat.ui.compose.walletnew.token

import kotlinx.coroutines.delay

/**
 * TokenHistoryRefreshDelay 下拉刷新后等待一秒
 * @return Unit
 */
suspend fun tokenHistoryRefreshDelay() {
    // Fixed 1000 ms pause; the caller keeps its indicator on meanwhile.
    delay(1000)
}
