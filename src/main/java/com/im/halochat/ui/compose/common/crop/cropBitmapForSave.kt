/*
 * Forwards to CropUtils.cropBitmap, so cropRect must be in image pixels.
 */
package com.im.halochat.ui.compose.common.crop

import android.graphics.Bitmap

import androidx.compose.ui.geometry.Rect

fun cropBitmapForSave(
    bitmap: Bitmap,
    cropRect: Rect,
): Bitmap? {
    return CropUtils.cropBitmap(bitmap, cropRect)
}
