/*
 * Moves the blocking stream open and bitmap decode onto the IO dispatcher and returns its
 * null-on-failure result unchanged.
 */
package com.im.halochat.ui.compose.common.crop

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun loadGalleryBitmap(context: Context, selectedUri: Uri): Bitmap? {
    return withContext(Dispatchers.IO) {
        loadCropBitmap(
            context = context,
            uri = selectedUri
        )
    }
}
