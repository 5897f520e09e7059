/*
 * Turns the content recorded in the graphics layer into an Android bitmap and has the view model
 * save it to the gallery. The file name is based on the current time. Must be called from a
 * coroutine.
 */
package com.im.halochat.ui.compose.user

import android.content.Context
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.graphics.layer.GraphicsLayer
import com.im.halochat.ui.compose.user.viewmodel.GroupQrcodeViewModel

internal suspend fun saveGroupQrcodeBitmap(graphicsLayer:GraphicsLayer,vm:GroupQrcodeViewModel, context: Context) {
    val bitmap = graphicsLayer.toImageBitmap().asAndroidBitmap()
    vm.saveBitmapToGallery(context,bitmap,"halo_${System.currentTimeMillis()}.jpg")
}
