package com.im.halochat.ui.compose.walletnew.token

import kotlinx.coroutines.delay

/**
 * TokenHistoryLoadMoreDelay 上拉加载后等待一秒
 * @return Unit
 */
suspend fun tokenHistoryLoadMoreDelay() {
    // Fixed 1000 ms pause; the caller keeps its loading state on meanwhile.
    delay(1000)
}
