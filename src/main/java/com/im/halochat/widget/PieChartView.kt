/*
 * Draws a round progress pie: a thin outer ring, then a wedge that starts at 12 o'clock and sweeps
 * clockwise in proportion to a 0–100 percentage. Each setter stores its value and calls
 * invalidate, so onDraw repaints with the new percentage or colours.
 */
package com.im.halochat.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

import com.im.halochat.R

class PieChartView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var paint: Paint? = null

    private var percentage = 0

    private var outerCircleColor = context.getColor(R.color.halo_c6)

    private var pieColor = context.getColor(R.color.halo_c6)

    private var rectF: RectF? = null

    init {
        paint = Paint().apply {
            isAntiAlias = true
        }
        rectF = RectF()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val width = width
        val height = height
        // The smaller side sets the size, so the ring fits inside the view.
        val size = Math.min(width, height)

        paint?.let { p ->
            p.color = outerCircleColor
            p.style = Paint.Style.STROKE
            p.strokeWidth = 2.5f
            // The radius leaves 4 px of margin. For example, a size of 100 gives a radius of 46
            // around the view centre.
            canvas.drawCircle(width / 2f, height / 2f, (size - 8) / 2f, p)

            // The wedge bounds are inset 8 px from the top-left corner. A size of 100 gives a box
            // from 8 to 92.
            rectF?.set(4 * 2f, 4 * 2f, size - 4 * 2f, size - 4 * 2f)
            p.apply {
                color = Color.TRANSPARENT
                style = Paint.Style.FILL
            }
            rectF?.let {
                canvas.drawArc(it, 0f, 360f, true, p)
            }

            p.apply {
                color = pieColor
            }
            // Floating-point division keeps fractions. For example, 25 gives a sweep of 90 degrees
            // and 100 gives a full disc.
            val sweepAngle = percentage * 360 / 100f
            rectF?.let {
                // A start angle of -90 puts the wedge at the top, and useCenter draws a pie slice
                // rather than an open arc.
                canvas.drawArc(it, -90f, sweepAngle, true, p)
            }
        }
    }

    fun setPercentage(percentage: Int) {
        var newPercentage = percentage
        // Values are clamped to 0–100 so the sweep stays between 0 and 360 degrees.
        if (newPercentage < 0) {
            newPercentage = 0
        }
        if (newPercentage > 100) {
            newPercentage = 100
        }
        // Any non-zero percentage resets the ring to halo_c6 and overrides an earlier
        // setOuterCircleColor. Only 0 keeps a custom ring colour.
        if (newPercentage != 0) {
            outerCircleColor = context.getColor(R.color.halo_c6)
        }
        this.percentage = newPercentage
        invalidate()
    }

    fun setOuterCircleColor(outerCircleColor: Int) {
        this.outerCircleColor = outerCircleColor
        invalidate()
    }

    fun setPieColor(pieColor: Int) {
        this.pieColor = pieColor
        invalidate()
    }
}
