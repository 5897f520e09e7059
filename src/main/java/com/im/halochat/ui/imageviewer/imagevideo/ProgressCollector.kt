/*
 * Follows the progress flow for the current message id and passes every value to a new
 * DownloadProgressHandler.
 */
package com.im.halochat.ui.imageviewer.imagevideo

import com.im.halochat.cache.FileTransferProgressManager
import com.im.halochat.sdk.im.MessageManager
import com.im.halochat.ui.imageviewer.core.Photo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest
import kotlin.jvm.internal.Ref

internal class ProgressCollector(
    private val cliMsgId: Ref.ObjectRef<String>,
    private val customizer: MyViewerCustomizer,
    private val photo: Ref.ObjectRef<Photo>,
    private val scope: CoroutineScope,
    private val messageManager: MessageManager
) {
    suspend fun collect(keys: Set<String>) {
        // cliMsgId.element is read once per call. When getProgress returns null, nothing is
        // collected and the call returns at once.
        FileTransferProgressManager.getProgress(cliMsgId.element, true)?.let { flow ->
            flow.collectLatest {
                DownloadProgressHandler(customizer, photo, scope, messageManager, cliMsgId).handle(it)
            }
        }
    }
}
