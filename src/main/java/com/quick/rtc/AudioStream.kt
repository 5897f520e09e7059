/*
 * Holds one labeled chunk of audio bytes and whether it ends the stream.
 */
package com.quick.rtc

class AudioStream(
    val label: String,
    val data: ByteArray,
    val isEnd: Boolean
)
