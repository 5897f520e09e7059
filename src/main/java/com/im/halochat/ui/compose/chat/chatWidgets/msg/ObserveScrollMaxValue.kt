/*
 * Streams each new maximum scroll value into a ScrollMaxCollector for the same state until
 * cancelled.
 */
package com.im.halochat.ui.compose.chat.chatWidgets.msg

import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.snapshotFlow

suspend fun observeScrollMaxValue(scrollState: ScrollState){
    snapshotFlow { scrollState.maxValue }.collect(ScrollMaxCollector(scrollState))
}
