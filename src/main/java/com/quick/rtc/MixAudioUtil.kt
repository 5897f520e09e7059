/*
 * Mixes and scales 16-bit little-endian audio samples held in byte or short arrays. A mix sums the
 * samples at each index across all inputs, skipping inputs too short to reach that index, then
 * clamps the sum with normShort so loud overlaps saturate rather than wrap. The mix methods fill a
 * buffer the caller passes in, or a fresh one; the scale methods overwrite their input and return
 * it.
 */
package com.quick.rtc

import kotlin.ranges.step

object MixAudioUtil {
    fun mixAudioByteToByte(
        dataList: List<ByteArray>,
        byteSize: Int,
        audioData: ByteArray = ByteArray(byteSize)
    ): ByteArray {
        // byteSize counts bytes, so the loop steps one sample (two bytes) at a time.
        for (i in 0 until byteSize step 2) {
            var sum = 0
            for (byts in dataList) {
                if (i < byts.size) {
                    // Only the low byte is masked; the high byte keeps its sign, which rebuilds a
                    // signed sample: bytes 0x10, 0xFF give 16 or -256 = -240.
                    val sh = (byts[i].toInt() and 0xFF) or ((byts[i + 1].toInt() shl 8))
                    sum += sh
                }
            }
            // Summing in an Int avoids overflow; e.g. 30000 + 10000 = 40000 clamps to 32767.
            val mix = normShort(sum)
            audioData[i] = (mix and 0xff).toByte()
            audioData[i + 1] = (mix shr 8 and 0xff).toByte()
        }
        return audioData
    }

    fun mixAudioByteToShort(
        dataList: List<ByteArray>,
        shortSize: Int,
        audioData: ShortArray = ShortArray(shortSize)
    ): ShortArray {
        for (i in 0 until shortSize) {
            var sum = 0
            for (data in dataList) {
                // shortSize counts samples, so sample i reads bytes 2i and 2i+1.
                if (i * 2 < data.size) {
                    val sh = (data[2 * i].toInt() and 0xFF) or (data[2 * i + 1].toInt() shl 8)
                    sum += sh
                }
            }
            audioData[i] = normShort(sum).toShort()
        }
        return audioData
    }

    fun mixAudioShortToByte(
        dataList: List<ShortArray>,
        shortSize: Int,
        audioData: ByteArray = ByteArray(2 * shortSize)
    ): ByteArray {
        for (i in 0 until shortSize) {
            var sum = 0
            for (data in dataList) {
                if (i in data.indices) {
                    val sh = data[i].toInt()
                    sum += sh
                }
            }
            val d = normShort(sum)
            audioData[2 * i] = (d and 0xff).toByte()
            audioData[2 * i + 1] = (d shr 8 and 0xff).toByte()
        }
        return audioData
    }

    fun scaleAudio(buff: ByteArray, len: Int, scale: Float): ByteArray {
        for (i in 0 until len step 2) {
            // Infix and/or group left to right, so this masks the low byte and ORs in the signed
            // high byte.
            val t = 0x00FF and buff[i].toInt() or (buff[i + 1].toInt() shl 8)
            // The float product is clamped, then truncated toward zero; scale 1.5 turns 30000 into
            // 45000, which is stored as 32767.
            val d = normShort(t * scale)
            buff[i] = (d.toInt() and 0xff).toByte()
            buff[i + 1] = (d.toInt() shr 8 and 0xff).toByte()
        }
        return buff
    }

    fun scaleAudio(buff: ShortArray, len: Int, scale: Float): ShortArray {
        for (i in 0 until len) {
            buff[i] = normShort(buff[i] * scale)
        }
        return buff
    }

    fun shortToByteArray(shortArray: ShortArray): ByteArray {
        // Writes each sample low byte first, the same order the mix methods read.
        val byteArray = ByteArray(2 * shortArray.size)
        for (i in shortArray.indices) {
            byteArray[2 * i] = (shortArray[i].toInt() and 0xff).toByte()
            byteArray[2 * i + 1] = (shortArray[i].toInt() shr 8 and 0xff).toByte()
        }
        return byteArray
    }

    // Clamps a sample to the signed 16-bit range.
    fun normShort(value: Int): Int {
        return if (value > Short.MAX_VALUE) {
            Short.MAX_VALUE.toInt()
        } else if (value < Short.MIN_VALUE) {
            Short.MIN_VALUE.toInt()
        } else {
            value
        }
    }

    fun normShort(value: Float): Short {
        return if (value > Short.MAX_VALUE) {
            Short.MAX_VALUE
        } else if (value < Short.MIN_VALUE) {
            Short.MIN_VALUE
        } else {
            value.toInt().toShort()
        }
    }
}
