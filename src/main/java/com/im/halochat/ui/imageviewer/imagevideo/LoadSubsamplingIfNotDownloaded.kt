/*
 * Makes the same load decision as for plain photos, but targets a SubsamplingViewHolder's
 * subsampling view. Here both lookups run before the check, so progress is queried even when a
 * file exists.
 */
package com.im.halochat.ui.imageviewer.imagevideo

import androidx.recyclerview.widget.RecyclerView
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.im.halochat.cache.FileTransferProgressManager
import com.im.halochat.sdk.im.MessageManager
import com.im.halochat.ui.imageviewer.core.Components
import com.im.halochat.ui.imageviewer.core.Photo
import com.im.halochat.ui.imageviewer.viewholders.SubsamplingViewHolder

/**
 * 如果消息对应的文件尚未下载，且当前没有进行中的下载进度，则通过图片加载器把照片加载到 [SubsamplingViewHolder] 的子采样视图中。
 *
 * @param messageManager 消息管理器，用于查询消息对应的本地文件。
 * @param cliMsgId 消息的客户端 ID。
 * @param viewHolder 显示照片的 ViewHolder，必须是 [SubsamplingViewHolder]。
 * @param photo 要加载的照片。
 */
suspend fun loadSubsamplingIfNotDownloaded(
    messageManager: MessageManager,
    cliMsgId: String,
    viewHolder: RecyclerView.ViewHolder,
    photo: Photo?
) {
    val hasFile = messageManager.getFileByClientMsgId(cliMsgId) != null
    val progress = FileTransferProgressManager.getProgress(cliMsgId, isDownload = true)

    // The photo loads only when there is no file and progress is null or at most 0. For example, a
    // missing file with progress 0.5 skips the load, and an existing file skips it whatever the
    // progress.
    if (!hasFile && (progress == null || progress.value <= 0)) {
        // The holder must be a SubsamplingViewHolder and its subsamplingView must be a
        // SubsamplingScaleImageView, or ClassCastException is thrown.
        val subsamplingView = (viewHolder as SubsamplingViewHolder).subsamplingView as SubsamplingScaleImageView
        Components.requireImageLoader().load(subsamplingView, photo, viewHolder)
    }
}
