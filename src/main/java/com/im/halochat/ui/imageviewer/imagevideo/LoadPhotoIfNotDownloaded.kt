/*
 * Loads a photo into a PhotoViewHolder's photo view through the shared image loader. It does so
 * only while no local file exists for the message and no download progress above zero is recorded.
 * The progress lookup runs only after the file lookup finds nothing.
 */
package com.im.halochat.ui.imageviewer.imagevideo

import androidx.recyclerview.widget.RecyclerView
import com.im.halochat.cache.FileTransferProgressManager
import com.im.halochat.sdk.im.MessageManager
import com.im.halochat.ui.imageviewer.core.Components
import com.im.halochat.ui.imageviewer.core.Photo
import com.im.halochat.ui.imageviewer.viewholders.PhotoViewHolder

/**
 * 如果消息对应的文件尚未下载，且当前没有进行中的下载进度，则通过图片加载器把照片加载到 [PhotoViewHolder] 的视图中。
 *
 * @param messageManager 消息管理器，用于查询消息对应的本地文件。
 * @param cliMsgId 消息的客户端 ID。
 * @param viewHolder 显示照片的 ViewHolder，必须是 [PhotoViewHolder]。
 * @param photo 要加载的照片。
 */
suspend fun loadPhotoIfNotDownloaded(
    messageManager: MessageManager,
    cliMsgId: String,
    viewHolder: RecyclerView.ViewHolder,
    photo: Photo?
) {
    val file = messageManager.getFileByClientMsgId(cliMsgId)
    if (file == null) {
        // Only download progress is checked, so an upload entry for the same ID is ignored.
        val progress = FileTransferProgressManager.getProgress(cliMsgId, isDownload = true)
        // A missing entry or a value of 0 or less counts as no download running. For example, a
        // value of 0.3 skips the load, while 0 or null loads.
        if (progress == null || progress.value <= 0) {
            // This is an unchecked cast, so any holder other than PhotoViewHolder throws
            // ClassCastException.
            val imageView = (viewHolder as PhotoViewHolder).photoView
            Components.requireImageLoader().load(imageView, photo, viewHolder)
        }
    }
}
