/*
 * Callbacks for progress keyed by messageId, and for error and init keyed by clientId.
 */
package com.im.halochat.ui.chat.callback

interface DownLoadCallback {
    fun onProgress(progress: Float,messageId: String?)
    fun onDownLoadError(clientId: String?)
    fun downLoadInit(clientId: String?)
}
