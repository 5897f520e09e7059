/*
 * Drops a finished transfer's progress entry two seconds after it reads -1, re-checking first so
 * an entry restarted meanwhile survives.
 */
package com.im.halochat.ui.compose.chat.chatWidgets.msg

import androidx.compose.runtime.State
import com.im.halochat.cache.FileTransferProgressManager
import kotlinx.coroutines.delay
import kotlin.time.Duration.Companion.seconds

suspend fun removeFinishedTransfer(fileId: String, transferProgress: State<Float>) {
    if (transferProgress.value != -1f) return
    delay(2.seconds)
    if (FileTransferProgressManager.getProgress(fileId)?.value == -1f) {
        FileTransferProgressManager.remove(fileId)
    }
}
