/*
 * Drives the Compose state around a single gallery load. It raises isLoading and clears any
 * previous error, then stores the decoded bitmap, replacing the old one even when the result is
 * null. A localized error is set when decoding yields null or an exception escapes, and finally
 * always lowers isLoading.
 */
package com.im.halochat.ui.compose.common.crop

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri

import androidx.compose.runtime.MutableState

import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils

suspend fun loadSelectedImage(
    isLoading: MutableState<Boolean>,
    errorMessage: MutableState<String?>,
    context: Context,
    selectedUri: Uri,
    currentBitmap: MutableState<Bitmap?>,
) {
    isLoading.value = true
    errorMessage.value = null
    try {
        // 读取 Gallery 图片
        val newBitmap = loadGalleryBitmap(context, selectedUri)

        currentBitmap.value = newBitmap
        if (newBitmap == null) {
            errorMessage.value = LanguageUtils.getUiStringCommon(R.string.a_image_load_failed)
        }
    } catch (e: Exception) {
        errorMessage.value = LanguageUtils.getUiStringCommon(R.string.a_image_load_failed_fmt, e.message ?: "")
    } finally {
        isLoading.value = false
    }
}
