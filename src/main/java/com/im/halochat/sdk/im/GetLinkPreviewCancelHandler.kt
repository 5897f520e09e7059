package com.im.halochat.sdk.im

/**
 * 获取链接预览：协程取消时的 handler。
 *
 * Cancellation handler for get link preview.
 */
object GetLinkPreviewCancelHandler : (Throwable) -> Unit {
    /**
     * No-op: cancelling the link preview wait needs no cleanup.
     */
    override fun invoke(it: Throwable) { }
}
