package com.im.halochat.ui.call.view

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

import com.im.halochat.utils.NetTimeUtil

import java.util.Locale

/**
 * TimerTextView
 * - Lấy thời gian hiện tại từ NetTimeUtil
 * - Overload constructor để dùng được cả trong XML lẫn code thuần.
 */
class TimerTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private var baseTime = 0L
    private var pauseOffset = 0L
    private var running = false

    private val ticker = object : Runnable {
        override fun run() {
            // Stops the self-reposting chain once paused or reset.
            if (!running) return
            updateText()
            postDelayed(this, TICK_INTERVAL)
        }
    }

    init {
        // giá trị mặc định khi khởi tạo
        text = formatTime(0)
    }

    /** Bắt đầu đếm thời gian từ đầu. */
    fun start() {
        // baseTime is not reset here; call setBase first, or elapsed is measured from the old base
        // (or from 0).
        pauseOffset = 0L
        running = true
        // Drops any queued ticker so repeated start calls never run two tick chains.
        removeCallbacks(ticker)
        post(ticker)
    }

    /** Gán mốc thời gian gốc để tính elapsed. */
    fun setBase(time: Long) {
        baseTime = time
    }

    /** Tạm dừng đồng hồ (giữ lại thời gian đã chạy). */
    fun pause() {
        if (!running) return
        pauseOffset = NetTimeUtil.currentTimeMillis() - baseTime
        running = false
        removeCallbacks(ticker)
    }

    /** Tiếp tục sau khi pause. */
    fun resumeTimer() {
        if (running) return
        // Shifts the base so elapsed continues, e.g. paused at 65000 ms, resumes showing 01:05.
        baseTime = NetTimeUtil.currentTimeMillis() - pauseOffset
        running = true
        post(ticker)
    }

    /** Reset về 00:00, dừng hẳn timer. */
    fun reset() {
        running = false
        pauseOffset = 0L
        removeCallbacks(ticker)
        text = formatTime(0)
    }

    /** Trả về số mili-giây đã chạy: tính từ baseTime khi đang chạy, ngược lại là pauseOffset. */
    fun getElapsedTime(): Long =
        if (running) NetTimeUtil.currentTimeMillis() - baseTime else pauseOffset

    /* ---------- Nội bộ ---------- */

    private fun updateText() {
        val elapsed = NetTimeUtil.currentTimeMillis() - baseTime
        text = formatTime(elapsed)
    }

    /**
     * Định dạng thời gian:
     * - mm:ss khi < 1 giờ
     * - hh:mm:ss khi >= 1 giờ
     */
    private fun formatTime(millis: Long): String {
        // Example: 3725000 ms is 3725 s, giving 01:02:05.
        val totalSeconds = millis / 1000
        val seconds = totalSeconds % 60
        val minutes = (totalSeconds / 60) % 60
        val hours = totalSeconds / 3600

        return if (hours > 0) {
            // Locale.US keeps ASCII digits whatever the device locale.
            String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds)
        } else {
            String.format(Locale.US, "%02d:%02d", minutes, seconds)
        }
    }

    companion object {
        private const val TICK_INTERVAL = 1000L  // 1s
    }
}
