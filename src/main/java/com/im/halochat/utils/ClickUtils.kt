/*
 * Debounces clicks with one timestamp shared by every caller in the app.
 */
package com.im.halochat.utils

object ClickUtils {
    private const val FAST_CLICK_THRESHOLD = 500L // ambang batas 500ms
    private var lastClickTime: Long = 0

    fun isFastClick(): Boolean {
        val currentTime = System.currentTimeMillis()
        if ((currentTime - lastClickTime) < FAST_CLICK_THRESHOLD) {
            return true
        }
        // Only accepted clicks move the timestamp, so rapid taps can't keep extending the wait.
        lastClickTime = currentTime
        return false
    }
}
