package com.im.halochat.ui.compose.common.crop

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri

/**
 * 加载选中的图片
 */
fun loadCropBitmap(context: Context, uri: Uri): Bitmap? =
    CropUtils.loadImageFromUri(context, uri)
