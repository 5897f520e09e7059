/*
 * Reports free bytes on internal and external storage through StatFs and flags low internal
 * storage. Both space getters return -1 when the size cannot be read, and external space also
 * returns -1 when the volume is not mounted. isInternalStorageLow counts any such non-positive
 * result as low.
 */
package com.im.halochat.utils

import android.os.Environment
import android.os.StatFs

import java.io.File

object StorageUtils {

    /**
     * 内部存储可用空间（字节）
     */
    val internalAvailableSpace: Long
        get() = getAvailableSpaceInBytes(Environment.getDataDirectory())

    /**
     * 外部存储可用空间（字节）
     */
    val externalAvailableSpace: Long
        get() {
            val state = Environment.getExternalStorageState()
            // Only the fully mounted state is measured. Read-only or removed media yield -1.
            return if (state == Environment.MEDIA_MOUNTED) {
                getAvailableSpaceInBytes(Environment.getExternalStorageDirectory())
            } else {
                -1L
            }
        }

    /**
     * 获取指定目录可用空间（字节）
     */
    private fun getAvailableSpaceInBytes(path: File): Long {
        return try {
            val stat = StatFs(path.path)
            // Any failure, including an invalid path, is logged and mapped to -1.
            stat.availableBytes
        } catch (e: Exception) {
            e.printStackTrace()
            -1L
        }
    }

    /**
     * 字节转换为 MB
     */
    fun bytesToMB(bytes: Long): Long {
        // Integer division truncates, so 1,572,864 bytes gives 1 MB.
        return bytes / (1024 * 1024)
    }

    /**
     * 判断内部存储是否低于阈值（默认 300MB）
     */
    fun isInternalStorageLow(thresholdMB: Long = 300): Boolean {
        val availableBytes = internalAvailableSpace
        // A -1 error result or zero bytes is treated as low rather than as unknown.
        if (availableBytes <= 0) return true
        // With the default 300, 314,572,800 bytes gives exactly 300 MB and is not low, while one
        // byte less gives 299 and is low.
        return bytesToMB(availableBytes) < thresholdMB
    }
}
