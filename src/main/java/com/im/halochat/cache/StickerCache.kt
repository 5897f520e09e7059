/*
 * Stores sticker render data as UTF-8 text files, one per sticker id, in a "sticker" subfolder of
 * the download folder, with I/O done on the IO dispatcher. Every public method turns the id into a
 * file through resolve, which rejects ids whose canonical path escapes the folder. The folder path
 * is resolved lazily on first use.
 */
package com.im.halochat.cache

import com.example.androidcompose.ui.theme.FilePathUtil
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object StickerCache {

    private val cacheFolder: File by lazy {
        FilePathUtil.getDir(FilePathUtil.downloadFolder, "sticker")
    }

    suspend fun put(stickerId: String, renderData: String) {
        withContext(Dispatchers.IO) {
            // Empty ids or data are ignored, and any write failure is swallowed by runCatching, so
            // callers get no signal that nothing was stored.
            if (stickerId.isEmpty() || renderData.isEmpty()) return@withContext
            val file = resolve(stickerId) ?: return@withContext
            runCatching {
                file.bufferedWriter(Charsets.UTF_8).use { writer ->
                    writer.write(renderData)
                }
            }
        }
    }

    suspend fun get(stickerId: String): File? = withContext(Dispatchers.IO) {
        val file = resolve(stickerId) ?: return@withContext null
        if (!file.exists()) null else file
    }

    /**
     * Unlike get, this returns the file even if it does not exist yet, and throws only for ids
     * that resolve rejects.
     */
    fun getFile(stickerId: String): File =
        resolve(stickerId) ?: throw IllegalArgumentException("Invalid sticker id")

    /**
     * An id like "../x" canonicalises outside the folder and yields null, and an id resolving to
     * the folder itself is rejected by the inequality check.
     */
    private fun resolve(stickerId: String): File? = runCatching {
        val file = File(cacheFolder, stickerId)
        val base = cacheFolder.canonicalFile.toPath()
        val target = file.canonicalFile.toPath()
        if (target != base && target.startsWith(base)) file else null
    }.getOrNull()

    /**
     * Returns the result of the delete; the mkdirs result is ignored.
     */
    suspend fun clear(): Boolean = withContext(Dispatchers.IO) {
        cacheFolder.deleteRecursively().also { cacheFolder.mkdirs() }
    }
}
