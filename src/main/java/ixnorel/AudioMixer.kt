/*
 * Mixes and scales 16-bit little-endian PCM, held either as byte pairs or as shorts, and keeps no
 * state between calls. A mix adds the matching samples of every input in an Int, clamps the total
 * with clampSample, and writes the result low byte first. An input shorter than the requested size
 * adds nothing past its end. The gain functions change the given buffer in place and return that
 * same array, and floatToShort saturates a value before truncating it.
 */
package ixnorel

/**
 * 音频混音工具类
 */
object AudioMixer {

    /**
     * Here size counts bytes and the loop steps by two. For example, samples of 30000 and 10000
     * sum to 40000, which clamps to 32767.
     */
    fun mixBytes(dataList: List<ByteArray>, size: Int, out: ByteArray = ByteArray(size)): ByteArray {
        for (i in 0 until size step 2) {
            var sum = 0
            for (data in dataList) {
                if (i < data.size) {
                    // The low byte is masked and the high byte keeps its sign, so the result is a
                    // signed 16-bit value: bytes 0x00 and 0xFF give -256.
                    val sample = (data[i].toInt() and 0xFF) or (data[i + 1].toInt() shl 8)
                    sum += sample
                }
            }
            val clamped = clampSample(sum)
            out[i] = (clamped and 0xFF).toByte()
            out[i + 1] = ((clamped shr 8) and 0xFF).toByte()
        }
        return out
    }

    /**
     * Here size counts samples, so out holds size * 2 bytes.
     */
    fun mixShorts(dataList: List<ShortArray>, size: Int, out: ByteArray = ByteArray(size * 2)): ByteArray {
        for (i in 0 until size) {
            var sum = 0
            for (s in dataList) sum += if (i < s.size) s[i].toInt() else 0
            val clamped = clampSample(sum)
            val idx = i * 2
            out[idx] = (clamped and 0xFF).toByte()
            out[idx + 1] = ((clamped shr 8) and 0xFF).toByte()
        }
        return out
    }

    /**
     * Here size counts output samples, and sample i of each input is read at byte offset i * 2.
     */
    fun mixBytes(dataList: List<ByteArray>, size: Int, out: ShortArray = ShortArray(size)): ShortArray {
        for (i in 0 until size) {
            var sum = 0
            for (s in dataList) sum += if (i * 2 < s.size) (s[i * 2].toInt() and 0xFF) or (s[i * 2 + 1].toInt() shl 8) else 0
            out[i] = clampSample(sum).toShort()
        }
        return out
    }

    /**
     * Here length is in bytes, and each sample is rewritten in place.
     */
    fun applyGainToBytes(buff: ByteArray, length: Int, gain: Float): ByteArray {
        for (i in 0 until  length step 2) {
            val sample = (buff[i].toInt() and 0xFF) or (buff[i + 1].toInt() shl 8)
            val newSample = floatToShort(sample * gain)
            buff[i] = (newSample.toInt() and 0xFF).toByte()
            buff[i + 1] = ((newSample.toInt() shr 8) and 0xFF).toByte()
        }
        return buff
    }

    /**
     * Here length counts samples.
     */
    fun applyGainToShorts(buff: ShortArray, length: Int, gain: Float): ShortArray {
        for (i in 0 until length) {
            buff[i] = floatToShort(buff[i] * gain)
        }
        return buff
    }

    fun shortsToBytes(shortArray: ShortArray): ByteArray {
        val byteArray = ByteArray(shortArray.size * 2)
        for (i in shortArray.indices) {
            byteArray[i * 2] = (shortArray[i].toInt() and 0xFF).toByte()
            byteArray[i * 2 + 1] = ((shortArray[i].toInt() shr 8) and 0xFF).toByte()
        }
        return byteArray
    }

    /**
     * For example, -40000 becomes -32768.
     */
    fun clampSample(value: Int): Int =
        when {
            value > Short.MAX_VALUE -> Short.MAX_VALUE.toInt()
            value < Short.MIN_VALUE -> Short.MIN_VALUE.toInt()
            else -> value
        }

    fun floatToShort(value: Float): Short =
        when {
            // toInt() truncates toward zero, so 1.9 becomes 1, and NaN fails both tests and
            // becomes 0.
            value > Short.MAX_VALUE -> Short.MAX_VALUE
            value < Short.MIN_VALUE -> Short.MIN_VALUE
            else -> value.toInt().toShort()
        }
}
