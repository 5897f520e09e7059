/*
 * Passes URIs from callers to collectors of events without suspending the caller.
 */
package com.im.halochat.ui.compose.repository

import android.net.Uri
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

/**
 * 应用内产生的深度链接（消息里的链接、onNewIntent），由 HaloNavApp 收集并处理。
 */
object DeepLinkRepository {

    private val _events = MutableSharedFlow<Uri>(
        replay = 0,
        extraBufferCapacity = 64,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    val events: SharedFlow<Uri> = _events

    fun notifyChatUpdated(uri: Uri) {
        // With DROP_OLDEST this never fails, but a URI sent while nothing collects is discarded.
        _events.tryEmit(uri)
    }
}
