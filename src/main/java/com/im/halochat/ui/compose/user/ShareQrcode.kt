/*
 * Captures the drawn QR code graphics layer as a bitmap and passes it to the view model's share
 * routine under a timestamped JPEG name.
 */
package com.im.halochat.ui.compose.user

import android.content.Context
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.graphics.layer.GraphicsLayer
import com.im.halochat.ui.compose.user.viewmodel.UserQrcodeViewModel

suspend fun shareQrcode(
    graphicsLayer: GraphicsLayer,
    vm: UserQrcodeViewModel,
    context: Context,
) {
    val bitmap = graphicsLayer
        .toImageBitmap()
        .asAndroidBitmap()

    // This uses the same naming scheme as the gallery save, so each share gets its own
    // halo_<millis>.jpg name.
    vm.shareBitmap(context, bitmap, "halo_${System.currentTimeMillis()}.jpg")
}
