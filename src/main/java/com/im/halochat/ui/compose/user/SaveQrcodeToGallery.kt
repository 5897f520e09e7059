/*
 * Renders the drawn QR code graphics layer into an Android bitmap and hands it to the view model,
 * which saves it to the gallery.
 */
package com.im.halochat.ui.compose.user

import android.content.Context
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.graphics.layer.GraphicsLayer
import com.im.halochat.ui.compose.user.viewmodel.UserQrcodeViewModel

suspend fun saveQrcodeToGallery(
    graphicsLayer: GraphicsLayer,
    vm: UserQrcodeViewModel,
    context: Context,
) {
    // toImageBitmap suspends, which is why this function is a suspend function.
    val bitmap = graphicsLayer
        .toImageBitmap()
        .asAndroidBitmap()

    // The millisecond timestamp gives each save its own file name, such as halo_<millis>.jpg.
    vm.saveBitmapToGallery(context, bitmap, "halo_${System.currentTimeMillis()}.jpg")
}
