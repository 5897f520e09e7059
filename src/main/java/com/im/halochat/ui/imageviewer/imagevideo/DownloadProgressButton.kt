/*
 * Shows the current download progress in a DownloadProgressView. A tap cancels that transfer by
 * launching cancelPhotoDownload in the caller's scope.
 */
package com.im.halochat.ui.imageviewer.imagevideo

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.im.halochat.sdk.im.MessageManager
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.ui.compose.widget.DownloadProgressView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * 显示下载进度，点击后取消该消息的文件传输。
 */
@Composable
fun DownloadProgressButton(
    progress: Float,
    scope: CoroutineScope,
    messageManager: MessageManager,
    cliMsgId: String
) {
    // The progress value is passed straight through as valueProvider, so each new value the caller
    // supplies redraws the view. outWidth repeats the scaled 34 dp size.
    DownloadProgressView(
        modifier = Modifier
            .size(scale(34.dp))
            .clickable {
                // Cancelling is a suspend call, so it runs in a coroutine from the given scope,
                // and cliMsgId picks the transfer.
                scope.launch {
                    cancelPhotoDownload(messageManager, cliMsgId)
                }
            },
        valueProvider = progress,
        outWidth = scale(34.dp),
    )
}
