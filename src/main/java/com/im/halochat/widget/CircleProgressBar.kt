/*
 * Ring progress indicator drawn over the view's image. Setting progress clamps it to 0..max and
 * redraws, and onDraw paints a full track and then a clockwise arc from the top.
 */
package com.im.halochat.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * The round transfer progress of a file message: a ring filled clockwise from the top by
 * progress (0..max) over whatever image it shows.
 */
class CircleProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : AppCompatImageView(context, attrs, defStyleAttr) {

    var max: Int = 100
    var progress: Int = 0
        set(value) {
            // Clamped against max as it is at this moment, so set max before progress.
            field = value.coerceIn(0, max)
            invalidate()
        }

    private val strokeWidthPx = 2 * resources.displayMetrics.density
    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = strokeWidthPx
        color = Color.parseColor("#33703EFF")
    }
    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = strokeWidthPx
        strokeCap = Paint.Cap.ROUND
        color = Color.parseColor("#703EFF")
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val half = strokeWidthPx / 2
        // Inset by half the stroke width so the stroke's outer edge meets the view bounds instead
        // of being clipped by them.
        val oval = RectF(half, half, width - half, height - half)
        canvas.drawArc(oval, 0f, 360f, false, trackPaint)
        // The max check avoids dividing by zero, and -90 degrees is the top; progress 25 of 100
        // sweeps 90 degrees, to three o'clock.
        if (max > 0) canvas.drawArc(oval, -90f, 360f * progress / max, false, progressPaint)
    }
}
