/*
 * Writes integers byte by byte, least significant byte first, as the WAV header layout requires;
 * each write keeps only the low 8 bits.
 */
package com.im.halochat.ui.compose.chat.voice

import java.io.FileOutputStream
import java.io.RandomAccessFile

internal fun writeIntLE(
    fos: FileOutputStream,
    v: Int
) {
    // Example: 44100 (0xAC44) is written as 44 AC 00 00.
    fos.write(v and 0xFF)
    fos.write(v shr 8 and 0xFF)
    fos.write(v shr 16 and 0xFF)
    fos.write(v shr 24 and 0xFF)
}

internal fun writeIntLE(
    raf: RandomAccessFile,
    v: Int
) {
    raf.write(v and 0xFF)
    raf.write(v shr 8 and 0xFF)
    raf.write(v shr 16 and 0xFF)
    raf.write(v shr 24 and 0xFF)
}

internal fun writeShortLE(
    fos: FileOutputStream,
    v: Int
) {
    fos.write(v and 0xFF)
    fos.write(v shr 8 and 0xFF)
}
