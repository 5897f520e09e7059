/*
 * Turns raw audio bytes or buffers into a level value and hands it to onVolumeChanged, at most
 * once per minIntervalMs. Both report methods share lastUpdateMillis, so a call through either one
 * starts the quiet window for both.
 */
package welbelix

import java.nio.ByteBuffer
import kotlin.math.floor
import kotlin.math.log10
import kotlin.math.pow
import kotlin.math.sqrt

class AudioLevelMeter(
    val minIntervalMs: Int = 600,
    private val onVolumeChanged: (volume: Double) -> Unit
) {
    private var lastUpdateMillis: Long = 0

    fun reportVolumeFromBytes(audioData: ByteArray) {
        val currentTime = System.currentTimeMillis()
        // lastUpdateMillis starts at 0, so the first call always passes; later calls inside the
        // window are dropped, not queued.
        if (currentTime - lastUpdateMillis < minIntervalMs) return
        lastUpdateMillis = currentTime

        val volume = rmsOfBytes(audioData)
        onVolumeChanged(volume)
    }

    fun reportVolumeFromBuffer(audioData: ByteBuffer) {
        val currentTime = System.currentTimeMillis()
        if (currentTime - lastUpdateMillis < minIntervalMs) return
        lastUpdateMillis = currentTime

        val volume = rmsOfBuffer(audioData)
        onVolumeChanged(volume)
    }

    /**
     * Each byte counts as a signed 8-bit value; for [3, -4] the squares sum to 25, 25 / 2 = 12.5,
     * sqrt ≈ 3.54, floored to 3.0.
     */
    fun rmsOfBytes(bytes: ByteArray): Double {
        return bytes.sumOf { it.toDouble().pow(2) }.let {
            floor(sqrt(it / bytes.size))
        }
    }

    fun toShortSamples(bytes: ByteArray): ShortArray {
        val shorts = ShortArray(bytes.size / 2)
        var x = 0
        for (i in bytes.indices step 2) {
            // Little-endian 16-bit samples: low byte first, high byte second
            shorts[x] = (((bytes[i].toInt() and 0xff) or (bytes[i + 1].toInt() shl 8)).toShort())
            x++
        }
        return shorts
    }

    fun rmsOfBuffer(bytes: ByteBuffer): Double {
        // Reads by absolute index over the whole capacity, ignoring position and limit and leaving
        // them unchanged.
        return (0 until bytes.capacity()).sumOf {
            bytes.get(it).toDouble().pow(2)
        }.let {
            floor(sqrt(it / bytes.capacity())) / 100
        }
    }

    fun decibelsOfSamples(samples: ShortArray): Double {
        return samples.sumOf { it.toDouble().pow(2) }.let {
            20 * log10(sqrt(it / samples.size / 32768))
        }
    }
}
