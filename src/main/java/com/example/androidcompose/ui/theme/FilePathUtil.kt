/*
 * Builds a tree of cache directories under `cacheDir/halo/app/download/`, with db, temp, picture,
 * sound, attach, video, emoji and log subfolders, plus per-chat subfolders and checks for
 * downloaded files. Each getter rebuilds its path and calls `mkdirs` when the folder is missing,
 * so a deleted folder comes back on its next access. `appRoot` is the only shared state: it is set
 * once, and `downloadFolder` calls `initAppFolder` when it is still null. `quickVOLogFolder`
 * prefers the external cache directory and falls back to the download folder.
 */
package com.example.androidcompose.ui.theme

import com.im.halochat.utils.Constance
import java.io.File

object FilePathUtil {
    private var appRoot: File? = null
    private const val TALK_FOLDER = "halo/"
    private const val LOG_FOLDER = "log"
    private const val DB_FOLDER = "db/"
    private const val TEMP_FOLDER = "temp/"
    private const val DOWNLOAD_FOLDER = "download/"
    private const val PICTURE_FOLDER = "picture"
    private const val SOUND_FOLDER = "sound"
    private const val ATTACH_FOLDER = "attach"
    private const val VIDEO_FOLDER = "video"
    private const val EMOJI_FOLDER = "emoji"
    /**
     * `appRoot` must be assigned before the getters are touched, because each getter goes through
     * `downloadFolder`, which would call back into this method while `appRoot` is null. The bare
     * property reads below exist only to create every folder eagerly.
     */
    fun initAppFolder() {
        if (appRoot == null) {
            appRoot = getDir(getDir(Constance.context.cacheDir, TALK_FOLDER), "app")
        }
        dBFolder
        tempFolder
        downloadPictureFolder
        downloadSoundFolder
        downloadVideoFolder
        downloadAttachFolder
        downloadLogFolder
        downloadEmojiFolder
    }

    /**
     * The result of `mkdirs` is not checked, so the returned File may name a directory that could
     * not be created.
     */
    fun getDir(parent: File, subName: String): File {
        val file = File(parent, subName)
        if (!file.exists()) {
            file.mkdirs()
        }
        return file
    }

    // 下载文件夹 download
    val downloadFolder: File
        get() {
            if (appRoot == null) {
                initAppFolder()
            }
            // Example: with `cacheDir` `/data/.../cache`, this resolves to
            // `/data/.../cache/halo/app/download`.
            return getDir(appRoot!!, DOWNLOAD_FOLDER) //  download 文件夹
        }

    // 数据库文件夹 db
    val dBFolder: File
        get() = getDir(downloadFolder, DB_FOLDER) //  db文件

    val tempFolder: File
        get() = getDir(downloadFolder, TEMP_FOLDER)//临时文件夹

    // 图片保存文件
    val downloadPictureFolder: File
        get() = getDir(downloadFolder, PICTURE_FOLDER)

    //语音存放目录
    val downloadSoundFolder: File
        get() = getDir(downloadFolder, SOUND_FOLDER)

    //文件保存
    val downloadAttachFolder: File
        get() = getDir(downloadFolder, ATTACH_FOLDER)

    //视频存放
    val downloadVideoFolder: File
        get() = getDir(downloadFolder, VIDEO_FOLDER)

    val downloadEmojiFolder: File
        get() = getDir(downloadFolder, EMOJI_FOLDER)

    //日志目录
    val downloadLogFolder: File
        get() = getDir(downloadFolder, LOG_FOLDER)

    val quickVOLogFolder: File
        get() {
            // `externalCacheDir` is null when shared storage is unavailable, and the log tree then
            // goes under the download folder. Example: `<externalCache>/log/Logs/quickvo`.
            val fileDir = Constance.context.externalCacheDir ?: downloadFolder
            val logDir = getDir(fileDir, LOG_FOLDER)
            val path = logDir.toString() + "/Logs/quickvo"
            val file = File(path)
            if (!file.exists()) {
                file.mkdirs()
            }
            return file
        }

    // The folders in the getter form some callers use.
    @JvmName("dbFolderFile")
    fun getDBFolder(): File = dBFolder

    /**
     * The property `tempFolder` already compiles to a JVM method `getTempFolder()`, so this
     * function needs a different JVM name to avoid a signature clash; the same applies to the
     * functions around it.
     */
    @JvmName("tempFolderFile")
    fun getTempFolder(): File = tempFolder

    @JvmName("downloadPictureFolderFile")
    fun getDownloadPictureFolder(): File = downloadPictureFolder

    @JvmName("downloadLogFolderFile")
    fun getDownloadLogFolder(): File = downloadLogFolder

    @JvmName("quickVOLogFolderFile")
    fun getQuickVOLogFolder(): File = quickVOLogFolder

    /**
     * 获取图片存放目录
     */
    fun getChatPictureFolder(chatId: String): String {
        // Returns the path as a String, not a File. Reading `downloadPictureFolder` creates the
        // parent folder first, and `mkdirs` then adds the chat subfolder.
        val folder = downloadPictureFolder.toString() + "/" + chatId
        val file = File(folder)
        if (!file.exists()) {
            file.mkdirs()
        }
        return folder
    }

    //文件目录
    fun getChatFileFolder(chatId: String): String {
        val folder = downloadAttachFolder.toString() + "/" + chatId
        val file = File(folder)
        if (!file.exists()) {
            file.mkdirs()
        }
        return folder
    }

    /**
     * 获取视频存放目录
     */
    fun getChatVideoFolder(chatId: String): String {
        val folder = downloadVideoFolder.toString() + "/" + chatId
        val file = File(folder)
        if (!file.exists()) {
            file.mkdirs()
        }
        return folder
    }

    /**
     * 获取语音存放目录
     */
    fun getChatSoundFolder(chatId: String): String {
        val folder = downloadSoundFolder.toString() + "/" + chatId
        val file = File(folder)
        if (!file.exists()) {
            file.mkdirs()
        }
        return folder
    }

    //图片存放目录是否存在探测
    fun pictureFolderIsExists(chatId: String, fileUuid: String): Boolean {
        // Looks for `picture/<chatId>/<fileUuid>`. A zero-length file counts as absent, so only a
        // file with content returns true. Reading the getter creates the picture folder but not
        // the chat subfolder.
        val folder = downloadPictureFolder.toString() + "/" + chatId + "/" + fileUuid
        val sdfile = File(folder)
        if (sdfile.exists()) {
            if (sdfile.length() > 0L) {
                return true
            }
        }
        return false
    }

    //语音存放目录是否存在探测
    fun soundFolderIsExists(chatId: String, fileUuid: String): Boolean {
        // Same rule as the picture check, applied to the sound folder.
        val folder = downloadSoundFolder.toString() + "/" + chatId + "/" + fileUuid
        val sdfile = File(folder)
        if (sdfile.exists()) {
            if (sdfile.length() > 0L) {
                return true
            }
        }
        return false
    }

    //文件存放目录是否存在探测
    fun attachFolderIsExists(chatId: String, fileUuid: String): Boolean {
        // Same rule as the picture check, applied to attachments.
        val folder = downloadAttachFolder.toString() + "/" + chatId + "/" + fileUuid
        val sdfile = File(folder)
        if (sdfile.exists()) {
            if (sdfile.length() > 0L) {
                return true
            }
        }
        return false
    }

    //视频存放目录是否存在探测
    fun videoFolderIsExists(chatId: String, fileUuid: String): Boolean {
        // Same rule as the picture check, applied to videos.
        val folder = downloadVideoFolder.toString() + "/" + chatId + "/" + fileUuid
        val sdfile = File(folder)
        if (sdfile.exists()) {
            if (sdfile.length() > 0L) {
                return true
            }
        }
        return false
    }


}
