package com.quick.base.utils

import android.content.Context
import java.io.File

object FileUtil {

    fun deleteFile(file: File): Boolean = !file.exists() || file.deleteRecursively()

    /** Copies the asset at assetPath to destPath, creating the parent folders. */
    fun copyAssetToFile(context: Context, assetPath: String, destPath: String) {
        val dest = File(destPath)
        dest.parentFile?.mkdirs()
        context.assets.open(assetPath).use { input ->
            dest.outputStream().use { input.copyTo(it) }
        }
    }
}
