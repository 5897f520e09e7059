/*
 * Generates a quiet sine tone in interleaved 16-bit little-endian PCM, and either overwrites a
 * frame with it or adds it to the frame with clamping. Each tone value is written to every
 * channel, so a frame covers frameSize × channelCount × 2 bytes. The sample position persists
 * across calls and advances by frameSize after each frame, wrapped modulo sampleRate, so
 * consecutive frames continue the wave. configure resets the position and must be given the rate
 * and channel count of the frames that will be passed in.
 */
package ixnorel

import kotlin.math.PI
import kotlin.math.sin

class SineWaveGenerator(
    val frequency: Double = 1.0,
    val amplitude: Int = 100
) {
    private var sampleRate = 48000
    private var channelCount = 2
    private var samplePosition = 0L
    /**
     * This is the rate in radians per second, so at 1 Hz, 48000 Hz position 12000 gives sin(π/2),
     * which is the full amplitude of 100.
     */
    private val angularFrequency = 2.0 * PI * frequency

    /**
     * 生成正弦波并混音到现有数据中
     * @param audioData 音频数据
     * @param frameSize 帧大小（每个channel的样本数）
     */
    fun mixTone(audioData: ByteArray, frameSize: Int) {
        var byteIndex = 0
        for (i in 0 until frameSize) {
            // 计算正弦波值
            val sample = (amplitude * sin(angularFrequency * (samplePosition + i) / sampleRate)).toInt()

            // 为每个channel写入样本
            for (ch in 0 until channelCount) {
                // 读取原始样本值（小端）
                val originalLow = audioData[byteIndex].toInt() and 0xFF
                // The high byte keeps its sign, so the original value stays a signed 16-bit
                // sample.
                val originalHigh = audioData[byteIndex + 1].toInt() shl 8
                val originalSample = originalLow or originalHigh

                // 混音
                val mixedSample = AudioMixer.clampSample(originalSample + sample)

                // 写回数据（小端）
                audioData[byteIndex] = (mixedSample and 0xFF).toByte()
                audioData[byteIndex + 1] = ((mixedSample shr 8) and 0xFF).toByte()

                // Two bytes are used per channel sample, and channels are interleaved.
                byteIndex += 2
            }
        }
        advancePosition(frameSize)
    }

    /**
     * 生成正弦波并覆盖到现有数据中
     * @param output 输出数据
     * @param frameSize 帧大小（每个channel的样本数）
     */
    fun fillTone(output: ByteArray, frameSize: Int) {
        var byteIndex = 0
        for (i in 0 until frameSize) {
            // 计算正弦波值
            val sample = (amplitude * sin(angularFrequency * (samplePosition + i) / sampleRate)).toInt()

            // 转换为小端格式
            val lowByte = (sample and 0xFF).toByte()
            // shr keeps the sign, so -100 is written as 0x9C followed by 0xFF.
            val highByte = ((sample shr 8) and 0xFF).toByte()

            // 为每个channel写入样本
            for (ch in 0 until channelCount) {
                output[byteIndex++] = lowByte
                output[byteIndex++] = highByte
            }
        }
        advancePosition(frameSize)
    }

    /**
     * 检查音频数据是否为静音
     */
    fun isSilent(audioData: ByteArray, len: Int): Boolean {
        // Only six bytes are checked: the first two, the two around the middle and the last two.
        // For len 1920 these are 0, 1, 959, 960, 1918 and 1919. Any len below 2 counts as silent.
        if (len < 2) return true

        return audioData[0].toInt() == 0 &&
                audioData[1].toInt() == 0 &&
                audioData[len / 2].toInt() == 0 &&
                audioData[len / 2 - 1].toInt() == 0 &&
                audioData[len - 1].toInt() == 0 &&
                audioData[len - 2].toInt() == 0
    }

    fun advancePosition(frameSize: Int) {
        // For whole-number frequencies, wrapping at sampleRate causes no jump, because one second
        // then holds a whole number of periods.
        samplePosition = (samplePosition + frameSize) % sampleRate
    }

    fun reset() {
        // Only the position is reset; the rate and channel count stay as they are.
        samplePosition = 0
    }

    fun configure(rate: Int, channels: Int) {
        // The position is reset because it was counted against the previous rate.
        samplePosition = 0
        sampleRate = rate
        channelCount = channels
    }
}
