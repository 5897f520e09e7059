/*
 * Maps degradation policies to fixed integer codes 0 to 3.
 */
package com.quick.voice.api

public enum class VideoDegradationPolicy(public val value: Int) {
    Balanced(0),
    MaintainFrameRate(1),
    MaintainResolution(2),
    NoDowngrade(3);

    companion object {
        /**
         * Unknown codes, such as 7 or -1, fall back to Balanced.
         */
        public fun parse(value: Int): VideoDegradationPolicy {
            val preference = values().firstOrNull { it.value == value }
            return preference ?: Balanced
        }
    }
}
