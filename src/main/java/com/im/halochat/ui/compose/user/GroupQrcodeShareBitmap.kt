/*
 * Turns the content recorded in the graphics layer into an Android bitmap and has the view model
 * share it. The file name is based on the current time, such as halo_<millis>.jpg. Must be called
 * from a coroutine.
 */
package com.im.halochat.ui.compose.user

import android.content.Context
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.graphics.layer.GraphicsLayer
import com.im.halochat.ui.compose.user.viewmodel.GroupQrcodeViewModel

internal suspend fun shareGroupQrcodeBitmap(graphicsLayer:GraphicsLayer,vm:GroupQrcodeViewModel, context: Context) {
    val bitmap = graphicsLayer.toImageBitmap().asAndroidBitmap()
    val file = "halo_${System.currentTimeMillis()}.jpg"
    vm.shareBitmap(context,bitmap,file)
}
