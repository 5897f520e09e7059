/*
 * Video frame with raw and rotated size, rotation, nanosecond timestamp, texture id and type, and
 * source stream, plus nullable conversion to an I420 byte array or separate Y, U, V planes with
 * strides.
 */
package com.quick.voice.api

import com.quick.base.api.TextureType

import java.nio.ByteBuffer

interface IVideoFrame {
    val width: Int

    val height: Int

    val rotatedWidth: Int

    val rotatedHeight: Int

    val rotation: Int

    val timestampNs: Long

    val textureId: Int

    val textureType: TextureType

    val streamType: StreamType

    fun toI420Array(): ByteArray?

    fun toI420Buffer(): I420Buffer?

    data class I420Buffer(
        val dataY: ByteBuffer,
        val dataU: ByteBuffer,
        val dataV: ByteBuffer,
        val strideY: Int,
        val strideU: Int,
        val strideV: Int
    )
}
