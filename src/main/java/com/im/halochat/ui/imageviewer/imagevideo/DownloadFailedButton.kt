/*
 * Draws a retry icon for a photo whose download failed. A tap starts a coroutine in the caller's
 * scope, and that coroutine runs downloadPhotoFile for the same photo.
 */
package com.im.halochat.ui.imageviewer.imagevideo

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.im.halochat.R
import com.im.halochat.sdk.im.MessageManager
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.ui.imageviewer.core.Photo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * 下载失败图标，点击后重新下载照片文件。
 */
@Composable
fun DownloadFailedButton(scope: CoroutineScope, photo: Photo?, messageManager: MessageManager) {
    // The icon and its click area use the same scaled 34 dp size as DownloadProgressButton.
    Image(
        painter = painterResource(id = R.drawable.ic_file_download_failed),
        contentDescription = null,
        modifier = Modifier
            .size(scale(34.dp))
            .clickable {
                // The download is a suspend call and the click handler is not, so it runs in a
                // coroutine from the given scope. A null photo, or one that is not a
                // MessageItemBean, makes the tap do nothing.
                scope.launch {
                    downloadPhotoFile(photo, messageManager)
                }
            }
    )
}
