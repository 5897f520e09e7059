/*
 * Writes a bitmap as a PNG into MediaStore's external image collection on Dispatchers.IO. It
 * returns the new row's Uri, or null if the insert or the write fails.
 */
package com.im.halochat.ui.compose.common.crop

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 把图片写入相册（Pictures 目录）。PNG 保留圆形裁剪外的透明部分。
 */
object ImageSaveUtils {

    /** 返回新图片的 Uri；写入失败时删掉空条目并返回 null */
    suspend fun saveBitmapToGallery(context: Context, bitmap: Bitmap): Uri? = withContext(Dispatchers.IO) {
        val values = ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, "halo_${System.currentTimeMillis()}.png")
            put(MediaStore.Images.Media.MIME_TYPE, "image/png")
            // RELATIVE_PATH is set only from API 29 (Q) onward, where that column exists.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
            }
        }
        val resolver = context.contentResolver
        val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) ?: return@withContext null
        // A null stream, a compress that returns false, or a thrown exception all count as not
        // written. PNG is lossless, so the quality value 100 has no effect.
        val written = runCatching {
            resolver.openOutputStream(uri)?.use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) } ?: false
        }.getOrDefault(false)
        // A failed write deletes the row just inserted, so no empty gallery entry is left behind.
        if (written) uri else {
            resolver.delete(uri, null, null)
            null
        }
    }
}
