package com.im.halochat.ui.compose.chat.chatWidgets.msg

import androidx.compose.foundation.ScrollState
import kotlinx.coroutines.flow.FlowCollector

// Keeps the scroll state at its end: each new maxValue is scrolled to.
class ScrollMaxCollector(private val scrollState: ScrollState) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        scrollState.scrollTo(value)
    }
}
