/*
 * Turns 16-bit PCM into 1000 amplitude points scaled to 0..255. pcmToWaveform does this in one
 * pass over a whole buffer, and WaveformAccumulator does it while samples are still arriving. Both
 * keep the absolute peak of each block of samples, then divide so the loudest point becomes 255.
 * The resize helpers fit those points to another width, and the byte helpers pack each value into
 * one byte and back.
 */
package media

/**
 * 波形数据处理工具类
 * 提供 PCM 数据转波形数据的功能
 * 输出固定 1000 个存储空间的波形数组
 */
object WaveformUtil {

    // 波形最大振幅值
    private const val MAX_AMPLITUDE = 255

    // 标准波形数组大小
    private const val STANDARD_WAVEFORM_SIZE = 1000

    /**
     * 将 ShortArray 格式的 PCM 数据转换为固定大小的波形数据
     * 固定返回 1000 个波形点
     *
     * @param pcmSamples PCM 采样数据（16 位有符号整数）
     * @param sampleCount 实际有效的采样点数量
     * @return IntArray 格式的波形数据数组（大小固定为 1000）
     */
    @JvmStatic
    fun pcmToWaveform(pcmSamples: ShortArray, sampleCount: Int = pcmSamples.size): IntArray {
        val waveform = IntArray(STANDARD_WAVEFORM_SIZE)

        // Clamping lets callers pass a length larger than the array, or a negative one, without
        // indexing past the end.
        val actualSamples = sampleCount.coerceIn(0, pcmSamples.size)

        if (actualSamples == 0) {
            return waveform
        }

        // 按每个波形点对应的采样数分段，取每段的峰值
        val samplesPerPoint = Math.ceil(actualSamples.toDouble() / STANDARD_WAVEFORM_SIZE).toInt().coerceAtLeast(1)
        val peaks = IntArray(STANDARD_WAVEFORM_SIZE)

        for (i in 0 until STANDARD_WAVEFORM_SIZE) {
            val startIdx = i * samplesPerPoint
            val endIdx = Math.min(startIdx + samplesPerPoint, actualSamples)

            var maxAmplitude = 0
            for (j in startIdx until endIdx) {
                // abs runs on Int, so Short.MIN_VALUE becomes 32768, and 32768 * 255 still fits in
                // an Int.
                val amplitude = Math.abs(pcmSamples[j].toInt())
                if (amplitude > maxAmplitude) {
                    maxAmplitude = amplitude
                }
            }

            peaks[i] = maxAmplitude
        }

        // 以全局峰值归一化到 0..MAX_AMPLITUDE
        var globalPeak = 0
        for (peak in peaks) {
            if (peak > globalPeak) {
                globalPeak = peak
            }
        }
        // All-silent input would divide by zero; with divisor 1 every point stays 0.
        val divisor = if (globalPeak == 0) 1 else globalPeak

        for (i in 0 until STANDARD_WAVEFORM_SIZE) {
            // Integer division truncates: a point of 1000 under a global peak of 4000 gives 255000
            // / 4000 = 63.
            waveform[i] = (peaks[i] * MAX_AMPLITUDE / divisor).coerceIn(0, MAX_AMPLITUDE)
        }

        return waveform
    }

    /**
     * 压缩波形数组到目标点数
     *
     * @param waveform 原始波形数组
     * @param targetCount 目标波形点数量
     * @return 压缩后的波形数组
     */
    @JvmStatic
    fun compressWaveform(waveform: IntArray, targetCount: Int): IntArray {
        // The point count is held to 1..size, so asking for more points never grows the array, and
        // an empty input yields one zero point.
        val actualPointCount = targetCount.coerceIn(1, waveform.size.coerceAtLeast(1))

        if (waveform.isEmpty()) {
            return IntArray(actualPointCount)
        }

        val originalSize = waveform.size
        val compressedWaveform = IntArray(actualPointCount)
        val samplesPerPoint = originalSize.toDouble() / actualPointCount

        for (i in 0 until actualPointCount) {
            val startIdx = Math.floor(i * samplesPerPoint).toInt()
            // Floor and ceil bounds let neighbouring windows share an element. With 1000 points
            // into 300, window 0 spans indices 0..3 and window 1 spans 3..6.
            val endIdx = Math.min(Math.ceil((i + 1) * samplesPerPoint).toInt(), originalSize)

            // 如果区间无效，复制原始值或使用零
            if (startIdx >= endIdx) {
                compressedWaveform[i] = if (startIdx < originalSize) waveform[startIdx] else 0
                continue
            }

            // 混合最大值和平均值，更好地保持波形特征
            var sum = 0L
            var maxAmplitude = 0
            var count = 0

            for (j in startIdx until endIdx) {
                val amplitude = waveform[j]
                if (amplitude > maxAmplitude) {
                    maxAmplitude = amplitude
                }
                sum += amplitude
                count++
            }

            val avgAmplitude = if (count > 0) sum.toDouble() / count else 0.0

            // 使用混合策略：最大值70% + 平均值30%
            val mixedValue = maxAmplitude * 0.7 + avgAmplitude * 0.3
            // A window with max 200 and average 100 gives 140 + 30 = 170.
            compressedWaveform[i] = Math.rint(mixedValue).toInt().coerceIn(0, MAX_AMPLITUDE)
        }

        return compressedWaveform
    }

    /**
     * 扩展波形数组到目标点数
     *
     * @param waveform 原始波形数组
     * @param targetCount 目标波形点数量
     * @return 扩展后的波形数组
     */
    @JvmStatic
    fun expandWaveform(waveform: IntArray, targetCount: Int): IntArray {
        if (waveform.isEmpty()) {
            return IntArray(targetCount)
        }

        // 目标点数不多于原始点数时改为压缩
        if (targetCount <= waveform.size) {
            return compressWaveform(waveform, targetCount)
        }

        val expandedWaveform = IntArray(targetCount)
        // The scale maps the first and last target indices onto the first and last input points; 3
        // points to 5 gives 0.5.
        val scale = (waveform.size - 1).toDouble() / (targetCount - 1).coerceAtLeast(1)

        for (i in 0 until targetCount) {
            val pos = i * scale
            val idx = Math.floor(pos).toInt()
            val remainder = pos - idx

            // The last position lands exactly on the final input index, so it takes that value
            // without reading idx + 1.
            if (idx >= waveform.size - 1) {
                expandedWaveform[i] = waveform[waveform.size - 1]
            } else {
                // 使用线性插值
                val interpolated = waveform[idx] * (1.0 - remainder) + waveform[idx + 1] * remainder
                expandedWaveform[i] = Math.rint(interpolated).toInt().coerceIn(0, MAX_AMPLITUDE)
            }
        }

        return expandedWaveform
    }

    /**
     * 转换波形数据为字节数组（用于序列化）
     *
     * @param waveform 波形数据
     * @return ByteArray 格式的波形数据
     */
    @JvmStatic
    fun waveformToBytes(waveform: IntArray): ByteArray {
        val bytes = ByteArray(waveform.size)
        for (i in 0 until waveform.size) {
            // toByte keeps the low 8 bits, so 200 is stored as -56 and the 0xFF mask below
            // restores it. Values outside 0..255 do not survive the round trip.
            bytes[i] = waveform[i].toByte()
        }
        return bytes
    }

    /**
     * 从字节数组恢复波形数据
     *
     * @param bytes ByteArray 格式的波形数据
     * @return IntArray 格式的波形数据
     */
    @JvmStatic
    fun bytesToWaveform(bytes: ByteArray): IntArray {
        val waveform = IntArray(bytes.size)
        for (i in 0 until bytes.size) {
            waveform[i] = (bytes[i].toInt() and 0xFF)
        }
        return waveform
    }

    /**
     * 波形数据累积器
     * 用于边录制边生成波形
     */
    class WaveformAccumulator {
        /**
         * Each point covers samplesPerPoint consecutive samples; when the array fills, neighbouring
         * points merge in pairs and that count doubles.
         */
        private val peaks = IntArray(STANDARD_WAVEFORM_SIZE)
        /**
         * Counts samples since creation or reset. Dividing it by samplesPerPoint gives the point
         * for the next sample.
         */
        private var totalSamples = 0L
        private var samplesPerPoint = 1L
        /**
         * Merges keep maxima, so this always equals the largest entry in peaks.
         */
        private var maxPeak = 0

        /**
         * 添加 PCM 采样数据
         *
         * @param samples 新的 PCM 采样数据
         * @param count 有效采样点数量
         */
        fun appendSamples(samples: ShortArray, count: Int = samples.size) {
            val actualSamples = count.coerceIn(0, samples.size)
            if (actualSamples == 0) return

            for (i in 0 until actualSamples) {
                val amplitude = Math.abs(samples[i].toInt())
                var pointIdx = (totalSamples / samplesPerPoint).toInt()
                // Once the next sample would pass point 999, pairs collapse into the first 500
                // points. After 1000 samples, sample 1001 lands on point 500 at two samples per
                // point.
                if (pointIdx >= STANDARD_WAVEFORM_SIZE) {
                    for (k in 0 until STANDARD_WAVEFORM_SIZE / 2) {
                        peaks[k] = Math.max(peaks[2 * k], peaks[2 * k + 1])
                    }
                    peaks.fill(0, STANDARD_WAVEFORM_SIZE / 2, STANDARD_WAVEFORM_SIZE)
                    samplesPerPoint *= 2
                    pointIdx = (totalSamples / samplesPerPoint).toInt()
                }
                totalSamples++

                if (amplitude > peaks[pointIdx]) {
                    peaks[pointIdx] = amplitude
                }

                if (amplitude > maxPeak) {
                    maxPeak = amplitude
                }
            }
        }

        /**
         * 获取固定大小的波形数据
         */
        fun getWaveform(): IntArray {
            val waveform = IntArray(STANDARD_WAVEFORM_SIZE)
            // Points not yet reached stay 0, so the curve fills from the left; right after a
            // doubling only the first half can be non-zero.
            val peak = if (maxPeak == 0) 1 else maxPeak

            for (i in 0 until STANDARD_WAVEFORM_SIZE) {
                val normalized = (peaks[i] * MAX_AMPLITUDE / peak).coerceIn(0, MAX_AMPLITUDE)
                waveform[i] = normalized
            }

            return waveform
        }

        /**
         * 重置累积器
         */
        fun reset() {
            totalSamples = 0
            samplesPerPoint = 1
            peaks.fill(0)
            maxPeak = 0
        }
    }
}
