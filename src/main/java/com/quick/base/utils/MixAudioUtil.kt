/*
 * Mixes several 16-bit little-endian PCM streams, converts between byte and short sample layouts,
 * and scales volume. Each mix method walks the output one sample at a time and sums the matching
 * sample from every input. It clamps that sum through normShort before writing it, so overflowing
 * sums saturate instead of wrapping. The scaleAudio overloads change the buffer they are given in
 * place.
 */
package com.quick.base.utils

/**
 * 其他sdk的audio数据转换工具类
 */
object MixAudioUtil {

    //混合音频byte数组到byte
    fun mixAudioByteToByte(
        dataList: List<ByteArray>,
        byteSize: Int,
        audioData: ByteArray = ByteArray(byteSize)
    ): ByteArray {
        // Steps one two-byte sample at a time; audioData must hold at least byteSize bytes.
        for (i in 0 until byteSize step 2) {
            var mix = 0
            for (dataTmp in dataList) {
                // An input too short for this position adds nothing, acting as silence.
                if (i < dataTmp.size) {
                    // The low byte is masked to unsigned, while the high byte keeps its sign, so
                    // the result is the signed sample; for example bytes 0x00, 0xFF decode to
                    // -256.
                    mix += (dataTmp[i].toInt() and 0xFF) or (dataTmp[i + 1].toInt() shl 8)
                }
            }
            // For example 30000 + 10000 = 40000 clamps to 32767.
            mix = normShort(mix)
            audioData[i] = (mix and 0xff).toByte()
            // After clamping, bits 8 to 15 are the two's-complement high byte, so ushr and mask
            // write it correctly for negative values too.
            audioData[i + 1] = ((mix ushr 8) and 0xff).toByte()
        }
        return audioData
    }

    //混合音频byte数组到short
    fun mixAudioByteToShort(
        dataList: List<ByteArray>,
        shortSize: Int,
        audioData: ShortArray = ShortArray(shortSize)
    ): ShortArray {
        for (i in 0 until shortSize) {
            var mix = 0
            for (dataTmp in dataList) {
                if (i * 2 < dataTmp.size) {
                    mix += (dataTmp[i * 2].toInt() and 0xFF) or (dataTmp[i * 2 + 1].toInt() shl 8)
                }
            }
            audioData[i] = normShort(mix).toShort()
        }
        return audioData
    }

    //混合音频short数组到byte
    fun mixAudioShortToByte(
        dataList: List<ShortArray>,
        shortSize: Int,
        audioData: ByteArray = ByteArray(shortSize * 2)
    ): ByteArray {
        for (i in 0 until shortSize) {
            var mix = 0
            for (dataTmp in dataList) {
                if (i < dataTmp.size) {
                    mix += dataTmp[i].toInt()
                }
            }
            mix = normShort(mix)
            audioData[i * 2] = (mix and 0xff).toByte()
            audioData[i * 2 + 1] = ((mix ushr 8) and 0xff).toByte()
        }
        return audioData
    }

    /**
     * 将音频数据放大指定倍数，并返回应用缩放后的数据。
     * @param buff 输入的音频缓冲区，每个样本由16位数据组成，低位字节在前
     * @param len 需要处理的缓冲区长度，包含所有样本的字节长度
     * @param scale 缩放因子，大于1表示放大，小于1表示缩小
     * @return 应用缩放后的输入缓冲区
     */
    fun scaleAudio(buff: ByteArray, len: Int, scale: Float): ByteArray {
        for (i in 0 until len step 2) {
            // This uses the same signed little-endian decode as the byte mixers.
            var pcm = (buff[i].toInt() and 0xff) or (buff[i + 1].toInt() shl 8)
            // For example 20000 * 2.0 = 40000 saturates to 32767.
            pcm = normShort(pcm * scale).toInt()
            buff[i] = (pcm and 0xff).toByte()
            buff[i + 1] = ((pcm ushr 8) and 0xff).toByte()
        }
        return buff
    }


    /**
     * 将short数组转换为byte数组
     */
    fun shortToByteArray(shortArray: ShortArray): ByteArray {
        val byteArray = ByteArray(shortArray.size * 2)  // 创建一个新的byte数组

        // 将每个short值转换为两个byte值
        for (i in shortArray.indices) {
            byteArray[i * 2] =
                (shortArray[i].toInt() and 0xFF).toByte()  // 低8位
            byteArray[i * 2 + 1] =
                ((shortArray[i].toInt() shr 8) and 0xFF).toByte()  // 高8位
        }

        return byteArray
    }

    /**
     * 针对short[]类型的缩放
     */
    fun scaleAudio(buff: ShortArray, len: Int, scale: Float): ShortArray {
        // Here len counts samples, not bytes.
        for (i in 0 until len) {
            val result = buff[i] * scale
            buff[i] = normShort(result)
        }
        return buff
    }

    /**
     * Clamps to -32768..32767; values already in range pass through unchanged.
     */
    fun normShort(inputData: Int): Int {
        return when {
            inputData > Short.MAX_VALUE -> {
                Short.MAX_VALUE.toInt()
            }

            inputData < Short.MIN_VALUE -> {
                Short.MIN_VALUE.toInt()
            }

            else -> {
                inputData
            }
        }
    }

    fun normShort(inputData: Float): Short {
        return when {
            inputData > Short.MAX_VALUE -> {
                Short.MAX_VALUE
            }

            inputData < Short.MIN_VALUE -> {
                Short.MIN_VALUE
            }

            else -> {
                // toInt truncates toward zero, so -1.7 becomes -1.
                inputData.toInt().toShort()
            }
        }
    }

}
