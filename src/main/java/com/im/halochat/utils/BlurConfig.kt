/*
 * Supplies blur tuning: a sampling factor that rises with screen density, and a radius that rises
 * with CPU core count.
 */
package com.im.halochat.utils

import android.content.Context

object BlurConfig {
    fun getSampling(context: Context): Int {
        val dm = context.resources.displayMetrics
        // Thresholds are checked highest first, so 400 dpi yields 2.
        return when {
            dm.densityDpi >= 480 -> 4
            dm.densityDpi >= 320 -> 2
            else -> 1
        }
    }

    fun getBlurRadius(): Int {
        return if (isHighEndDevice()) 25
        else 15
    }

    private fun isHighEndDevice(): Boolean {
        return Runtime.getRuntime().availableProcessors() > 4
    }
}
