/*
 * Callbacks for progress, error and initEnd, all keyed by clientId; initEnd also passes a fileId.
 */
package com.im.halochat.ui.chat.callback

interface UpLoadCallback {
    fun onProgress(progress: Float,clientId: String?)
    fun onUpLoadError(clientId: String?)
    fun initEnd(fileId: String?,clientId: String?)
}
