/*
 * Same capture steps as the system share, a 100 ms suspend, then the layer rendered to a bitmap
 * with a timestamped PNG name, but handed to shareBitmapToTelegram instead.
 */
package com.im.halochat.ui.compose.walletnew.receive

import android.content.Context

import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.graphics.layer.GraphicsLayer

import kotlinx.coroutines.delay

internal suspend fun shareReceiveShareToTelegram(
    graphicsLayer: GraphicsLayer,
    context: Context,
) {
    delay(100)
    val bitmap = graphicsLayer.toImageBitmap().asAndroidBitmap()
    val fileName = "halo_receive_share_${System.currentTimeMillis()}.png"
    shareBitmapToTelegram(context, bitmap, fileName)
}
