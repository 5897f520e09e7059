/*
 * Describes a finished file transfer and lazily derives its type from the path.
 */
package com.im.halochat.sdk.bean

import com.im.halochat.utils.FileUtils

/**
 * 文件上传/下载 完成后返回文件参数
 */
data class FileData constructor(
    /**
     * 文件名称
     */
    val file_name: String,

    /**
     * 文件路径
     */
    val file_path: String,

    /**
     * 文件大小
     */
    val file_size: Long
) {
    /**
     * -1 means uncomputed; the first getFileType call fills and caches it.
     */
    private var fileType = -1
    fun getFileType(): Int {
        if (fileType == -1) {
            fileType = FileUtils.getFileType(file_path)
        }
        return fileType
    }
}
