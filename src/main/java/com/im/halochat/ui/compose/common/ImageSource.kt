/*
 * Closed set of image origins; because the class is sealed, a when over ImageSource can cover
 * every variant without an else branch.
 */
package com.im.halochat.ui.compose.common

import android.graphics.Bitmap
import java.io.File

sealed class ImageSource {

    data class Asset(val path: String) : ImageSource()
    data class Url(val url: String) : ImageSource()
    data class DrawableRes(val resId: Int) : ImageSource()
    data class BitmapImage(val bitmap: Bitmap) : ImageSource()
    /**
     * Only the first three values must be given; every later field has a default.
     */
    data class Avatar(
        val avatar: String,
        val avatarColor: String,
        val name: String?,
        val showDestroy:Boolean = false,
        val chatId: String? = "",
        val showOnline: Boolean = false,
        val showFail: Boolean = false,
        val destroyTime: Long = 0,
        val state: Int? = 0
    ) : ImageSource()

    data class FileImage(val file: File) : ImageSource()
}
