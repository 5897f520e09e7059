/*
 * Keeps a sliding window of samples and reports their plain mean until the window is full. After
 * that it reports the sum of each sample times the weight at its position, oldest first. Weights
 * are not normalised, so the result is an average only if they sum to 1: weights 0.2, 0.3, 0.5
 * over samples 1, 2, 3 give 2.3.
 */
package voice_s

import java.util.LinkedList

class WeightedMovingAverage(private val initialValue: Double = 0.0, private val windowSize: Int = 10,private val weights: List<Double>) {

    private val samples = LinkedList<Double>()
    /**
     * Volatile so that readers on other threads see the latest value.
     */
    @Volatile
    var currentAverage = initialValue
        private set

    init {
        // The constructor throws unless there is exactly one weight per window slot.
        if (weights.size != windowSize) {
            throw RuntimeException("weights.size != maxListSize")
        }
    }

    fun update(value: Double): Double {
        return addSample(value)
    }


    val sampleCount: Int
        get() = samples.size


    fun reset() {
        samples.clear()
        currentAverage = initialValue
    }

    private fun addSample(value: Double): Double {
        // ① 滑动窗口移除最旧
        if (samples.size >= windowSize) {
            samples.removeFirst()
        }

        // ② 添加新的样本
        samples.add(value)

        // ③ 如果还没滑满，直接求简单平均
        if (samples.size < weights.size) {
            currentAverage = samples.average()
        } else {
            // ✅ 滑满后，使用加权移动平均
            var weightedSum = 0.0
            samples.forEachIndexed { index, v ->
                weightedSum += v * weights[index]
            }
            currentAverage = weightedSum
        }

        return currentAverage
    }
}
