/*
 * Converts byte arrays to and from GZIP format fully in memory, using byte-array streams on both
 * sides.
 */
package com.quick.base.utils

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream

object GzipUtil {

    /**
     * 字节压缩
     */
    fun compress(data: ByteArray): ByteArray {
        val bos = ByteArrayOutputStream()
        val gzip = GZIPOutputStream(bos)
        gzip.write(data)
        // Closing writes the GZIP trailer, so bos holds a complete payload only after this call.
        gzip.close()
        gzip.finish()
        return bos.toByteArray()
    }

    /**
     * 字节解压
     */
    @Throws(IOException::class)
    fun decompress(compressedData: ByteArray): ByteArray {
        val bos = ByteArrayOutputStream()
        val inputStream = ByteArrayInputStream(compressedData)
        //解压输入流
        val gzipStream = GZIPInputStream(inputStream)
        var offset: Int
        val buffer = ByteArray(1024)
        val totalOut = 0 //写入缓冲区的起始位置

        //总数量在压缩时不知道，解压时也不能确定
        while (gzipStream.read(buffer).also { offset = it } != -1) {
            bos.write(buffer, totalOut, offset)
        }
        gzipStream.close()
        return bos.toByteArray()
    }
}
