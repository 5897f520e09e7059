/*
 * Converts the graphics layer to an Android bitmap after a short suspend. It then passes the
 * bitmap, with a PNG name made unique by the current milliseconds, to shareBitmapToSystem.
 */
package com.im.halochat.ui.compose.walletnew.receive

import android.content.Context

import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.graphics.layer.GraphicsLayer

import kotlinx.coroutines.delay

internal suspend fun shareReceiveShareToSystem(
    graphicsLayer: GraphicsLayer,
    context: Context,
) {
    // 稍作延迟后再截取 layer
    delay(100)
    val bitmap = graphicsLayer.toImageBitmap().asAndroidBitmap()
    val fileName = "halo_receive_share_${System.currentTimeMillis()}.png"
    shareBitmapToSystem(
        context,
        bitmap,
        fileName
    )
}
