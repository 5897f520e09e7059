/*
 * Watches the transfer key set and starts a ProgressCollector for this viewer's message for each
 * set it receives.
 */
package com.im.halochat.ui.imageviewer.imagevideo

import com.im.halochat.cache.FileTransferProgressManager
import com.im.halochat.sdk.im.MessageManager
import com.im.halochat.ui.imageviewer.core.Photo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest
import kotlin.jvm.internal.Ref

internal class KeysCollector(
    private val cliMsgId: Ref.ObjectRef<String>,
    private val customizer: MyViewerCustomizer,
    private val photo: Ref.ObjectRef<Photo>,
    private val messageManager: MessageManager
) {
    suspend fun collect(scope: CoroutineScope) {
        val keys = FileTransferProgressManager.getKeys()
        // collectLatest cancels the running progress collection when a newer key set arrives, so
        // only the latest ProgressCollector stays active.
        keys.collectLatest {
            ProgressCollector(cliMsgId, customizer, photo, scope, messageManager).collect(it)
        }
    }
}
