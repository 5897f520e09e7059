/*
 * Delegates storing the cropped bitmap in the gallery to ImageSaveUtils and returns the resulting
 * Uri or null.
 */
package com.im.halochat.ui.compose.common.crop

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri

/**
 * 保存裁剪后的图片到相册
 */
suspend fun saveCroppedBitmap(context: Context, croppedBitmap: Bitmap): Uri? {
    return ImageSaveUtils.saveBitmapToGallery(context, croppedBitmap)
}
