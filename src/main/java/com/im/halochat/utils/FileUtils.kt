/*
 * Helpers for local files and how the UI shows them: icons by extension, readable sizes, media
 * kind, making folders and files, free names, copy and delete, turning a content uri into a cache
 * file, and opening a file in another app. The only state is the icon table, which is built on
 * first use. queryFileIcon works out an extension and passes it to queryFileIconByExtension.
 * getFileType and openFile both look up a MIME type from a lowercase extension through Android's
 * MimeTypeMap.
 */
package com.im.halochat.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.OpenableColumns
import android.webkit.MimeTypeMap
import androidx.core.content.FileProvider
import com.im.halochat.R
import com.im.halochat.ui.chat.bean.FileSendBean
import java.io.File
import java.util.Locale

object FileUtils {

    /**
     * These are the codes getFileType returns; 0 covers unknown extensions and any that are not
     * image, video or audio.
     */
    const val TYPE_OTHER = 0
    const val TYPE_IMAGE = 1
    const val TYPE_VIDEO = 2
    const val TYPE_AUDIO = 3

    /**
     * Keys are lowercase and have no dot, which is the form queryFileIconByExtension puts its
     * input into before the lookup.
     */
    private val fileIcons: Map<String, Int> by lazy {
        mapOf(
            "aac" to R.drawable.ic_file_aac, "ai" to R.drawable.ic_file_ai, "apk" to R.drawable.ic_file_apk,
            "aut" to R.drawable.ic_file_aut, "avi" to R.drawable.ic_file_avi, "bin" to R.drawable.ic_file_bin,
            "bmp" to R.drawable.ic_file_bmp, "cad" to R.drawable.ic_file_cad, "crd" to R.drawable.ic_file_crd,
            "css" to R.drawable.ic_file_css, "csv" to R.drawable.ic_file_csv, "db" to R.drawable.ic_file_db,
            "doc" to R.drawable.ic_file_doc, "docx" to R.drawable.ic_file_docx, "eps" to R.drawable.ic_file_eps,
            "exe" to R.drawable.ic_file_exe, "flv" to R.drawable.ic_file_flv, "gif" to R.drawable.ic_file_gif,
            "hlp" to R.drawable.ic_file_hlp, "htm" to R.drawable.ic_file_htm, "html" to R.drawable.ic_file_html,
            "ini" to R.drawable.ic_file_ini, "iso" to R.drawable.ic_file_iso, "java" to R.drawable.ic_file_java,
            "js" to R.drawable.ic_file_js, "mkv" to R.drawable.ic_file_mkv, "mov" to R.drawable.ic_file_mov,
            "mp3" to R.drawable.ic_file_mp3, "mp4" to R.drawable.ic_file_mp4, "mpeg" to R.drawable.ic_file_mpeg,
            "mpg" to R.drawable.ic_file_mpg, "pdf" to R.drawable.ic_file_pdf, "php" to R.drawable.ic_file_php,
            "ppt" to R.drawable.ic_file_ppt, "pptx" to R.drawable.ic_file_pptx, "ps" to R.drawable.ic_file_ps,
            "psd" to R.drawable.ic_file_psd, "rar" to R.drawable.ic_file_rar, "rss" to R.drawable.ic_file_rss,
            "rtf" to R.drawable.ic_file_rtf, "sql" to R.drawable.ic_file_sql, "svg" to R.drawable.ic_file_svg,
            "swf" to R.drawable.ic_file_swf, "sys" to R.drawable.ic_file_sys, "ttf" to R.drawable.ic_file_ttf,
            "txt" to R.drawable.ic_file_txt, "wma" to R.drawable.ic_file_wma, "xls" to R.drawable.ic_file_xls,
            "xlsx" to R.drawable.ic_file_xlsx, "xmind" to R.drawable.ic_file_xmind, "xml" to R.drawable.ic_file_xml,
            "zip" to R.drawable.ic_file_zip,
        )
    }

    /**
     * The icon of a file extension (with or without the dot, any case); unknown ones get the
     * generic icon.
     */
    fun queryFileIconByExtension(ext: String?): Int =
        fileIcons[ext.orEmpty().trimStart('.').lowercase(Locale.ROOT)] ?: R.drawable.ic_file_unknown

    fun queryFileIcon(bean: FileSendBean?): Int {
        if (bean == null) return R.drawable.ic_file_unknown
        // An empty ext falls back to the text after the last dot of the name, and a name without a
        // dot gives "", which gets the unknown icon; ext "" with name "a.tar.gz" gives "gz", which
        // is not in the table.
        val ext = bean.ext.ifEmpty { bean.name.substringAfterLast('.', "") }
        return queryFileIconByExtension(ext)
    }

    /**
     * 1023 -> "1023 B", 1536 -> "1.5 KB", up to GB.
     */
    fun toFileSizeString(size: Long): String {
        // Sizes under 1024 are shown as whole bytes with no decimal.
        if (size < 1024) return "$size B"
        val units = arrayOf("KB", "MB", "GB")
        var value = size / 1024.0
        var i = 0
        // Divides while the value is at least 1024 and a bigger unit is left, so GB is the cap;
        // 1572864 becomes 1536.0 KB, then 1.5 MB, and 5 TB shows as "5120.0 GB".
        while (value >= 1024 && i < units.size - 1) {
            value /= 1024
            i++
        }
        // Locale.US keeps the dot as the decimal mark whatever the device language.
        return String.format(Locale.US, "%.1f %s", value, units[i])
    }

    /**
     * TYPE_IMAGE, TYPE_VIDEO, TYPE_AUDIO or TYPE_OTHER, from the path's extension.
     */
    fun getFileType(path: String?): Int {
        // The text after the last dot of the whole path is used, so a path without a dot gives "",
        // which maps to no MIME type and so to TYPE_OTHER.
        val ext = path.orEmpty().substringAfterLast('.', "").lowercase(Locale.ROOT)
        // orEmpty turns an unknown extension into "", which matches none of the prefixes below.
        val mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext).orEmpty()
        return when {
            mime.startsWith("image/") -> TYPE_IMAGE
            mime.startsWith("video/") -> TYPE_VIDEO
            mime.startsWith("audio/") -> TYPE_AUDIO
            else -> TYPE_OTHER
        }
    }

    fun createFolder(folder: File): File {
        if (!folder.exists()) folder.mkdirs()
        return folder
    }

    /**
     * The file name in dir (folders made as needed); the file itself is created if missing.
     */
    fun createFile(dir: String, name: String): File {
        val folder = createFolder(File(dir))
        val file = File(folder, name)
        // An existing file is returned as it is, with its content kept.
        if (!file.exists()) file.createNewFile()
        return file
    }

    /**
     * name, or "base(1).ext", "base(2).ext"... : the first that does not exist in dir.
     */
    fun generateUniqueFileName(dir: String, name: String): String {
        // Only the last dot splits the name: "a.tar.gz" gives "a.tar(1).gz", and "notes" with no
        // dot gives "notes(1)".
        val base = name.substringBeforeLast('.')
        val ext = if (name.contains('.')) "." + name.substringAfterLast('.') else ""
        var candidate = name
        var n = 1
        // Each try checks the file system, counting n up from 1 until a free name turns up.
        while (File(dir, candidate).exists()) {
            candidate = "$base($n)$ext"
            n++
        }
        return candidate
    }

    /**
     * Reads the whole file into one array in memory.
     */
    fun fileToByteArray(file: File): ByteArray = file.readBytes()

    fun copyFile(src: File, dst: File): Boolean {
        // A missing source returns false and leaves dst alone; otherwise parent folders are made
        // and an existing dst is replaced.
        if (!src.exists()) return false
        dst.parentFile?.mkdirs()
        src.copyTo(dst, overwrite = true)
        return true
    }

    /**
     * copyRecursively merges into dst and overwrites files that have the same names.
     */
    fun copyDir(src: File, dst: File): Boolean {
        if (!src.exists()) return false
        return src.copyRecursively(dst, overwrite = true)
    }

    /**
     * Deletes a file, or a folder with all it holds.
     */
    fun deleteDir(file: File): Boolean {
        // A missing path returns false, the same result as a failed delete.
        if (!file.exists()) return false
        return file.deleteRecursively()
    }

    /**
     * Copies the content behind uri into the cache folder and returns that file; null if it
     * can't be read.
     */
    fun getFileFromUri(context: Context, uri: Uri): File? {
        if (uri.scheme == "file") return uri.path?.let { File(it) }
        var name: String? = null
        // Only the last path part of the display name is kept, and "", "." and ".." are dropped,
        // so the copy stays directly inside the cache folder.
        context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
            if (it.moveToFirst()) name = it.getString(0)?.let { n -> File(n).name }?.takeIf { n -> n.isNotEmpty() && n != "." && n != ".." }
        }
        // With no usable name, the copy is named from the current time; a named copy overwrites an
        // earlier cache file with the same name.
        val target = File(context.cacheDir, name ?: ("uri_" + System.currentTimeMillis()))
        // If opening throws or gives no stream, the method returns null; an error while copying is
        // not caught here.
        val input = try { context.contentResolver.openInputStream(uri) } catch (e: Exception) { null } ?: return null
        input.use { i -> target.outputStream().use { o -> i.copyTo(o) } }
        return target
    }

    /**
     * Opens the file with an app that can view its type, through the app's FileProvider.
     */
    fun openFile(context: Context, path: String) {
        val file = File(path)
        if (!file.exists()) return
        // The authority is the package name plus ".HaloProvider"; getUriForFile throws when the
        // file is outside that provider's paths, and this call sits outside the try.
        val uri = FileProvider.getUriForFile(context, context.packageName + ".HaloProvider", file)
        val ext = file.extension.lowercase(Locale.ROOT)
        val mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext) ?: "*/*"
        val intent = Intent(Intent.ACTION_VIEW).apply {
            setDataAndType(uri, mime)
            // The read grant lets the chosen app open the content uri, and NEW_TASK allows
            // starting from a context that is not an activity.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        try {
            // The chooser is the intent that is actually started, so it also needs NEW_TASK; when
            // no app can handle it, the exception is logged, not thrown.
            context.startActivity(Intent.createChooser(intent, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } catch (e: Exception) {
            LogUtil.e("FileUtils", "open file failed: ${e.message}")
        }
    }
}
