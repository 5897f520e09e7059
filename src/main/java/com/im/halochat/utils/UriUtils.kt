package com.im.halochat.utils

import android.content.ContentResolver
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.OpenableColumns
import android.webkit.MimeTypeMap
import java.io.File
import java.util.Locale

/**
 * Reading what a picked content:// or file:// uri points at.
 */
object UriUtils {

    /**
     * A file path for the uri: the file itself for file://, else a copy of the content in the
     * cache folder (null when it can't be read).
     */
    fun getFileAbsolutePath(context: Context, uri: Uri): String? {
        if (uri.scheme == ContentResolver.SCHEME_FILE || uri.scheme == null) return uri.path
        val name = (getFileRealName(context, uri) ?: getFileName(uri)).substringAfterLast('/').takeUnless { it == "." || it == ".." }.orEmpty()
        val target = File(File(context.cacheDir, "uri_files").apply { mkdirs() }, name.ifEmpty { "file_" + uri.hashCode() })
        return if (copyFile(context, uri, target)) target.absolutePath else null
    }

    /**
     * The display name the provider gives, or the last path segment.
     */
    fun getFileRealName(context: Context, uri: Uri): String? {
        if (uri.scheme == ContentResolver.SCHEME_CONTENT) {
            try {
                context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
                    if (it.moveToFirst() && !it.isNull(0)) return it.getString(0)
                }
            } catch (e: Exception) {
                LogUtil.e("UriUtils", "query name failed: ${e.message}")
            }
        }
        return uri.lastPathSegment
    }

    fun getFileName(uri: Uri): String = uri.lastPathSegment?.substringAfterLast('/') ?: ""

    /**
     * "pdf" for ".../report.PDF"; "" without an extension.
     */
    fun getFileExtension(path: String?): String =
        path.orEmpty().substringAfterLast('/').substringAfterLast('.', "").lowercase(Locale.ROOT)

    fun getFileSize(context: Context, uri: Uri): Long {
        if (uri.scheme == ContentResolver.SCHEME_FILE || uri.scheme == null) return uri.path?.let { File(it).length() } ?: 0L
        try {
            context.contentResolver.query(uri, arrayOf(OpenableColumns.SIZE), null, null, null)?.use {
                if (it.moveToFirst() && !it.isNull(0)) return it.getLong(0)
            }
        } catch (e: Exception) {
            LogUtil.e("UriUtils", "query size failed: ${e.message}")
        }
        return 0L
    }

    /**
     * The MIME type, from the provider or from the file extension.
     */
    fun getType(context: Context, uri: Uri): String? {
        if (uri.scheme == ContentResolver.SCHEME_CONTENT) {
            context.contentResolver.getType(uri)?.let { return it }
        }
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(getFileExtension(uri.path))
    }

    fun copyFile(context: Context, uri: Uri, target: File): Boolean {
        return try {
            val input = context.contentResolver.openInputStream(uri) ?: return false
            target.parentFile?.mkdirs()
            input.use { i -> target.outputStream().use { o -> i.copyTo(o) } }
            true
        } catch (e: Exception) {
            LogUtil.e("UriUtils", "copy failed: ${e.message}")
            false
        }
    }

    fun uriToBitmap(context: Context, uri: Uri): Bitmap? = try {
        context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
    } catch (e: Exception) {
        null
    }
}
