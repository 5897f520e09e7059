/*
 * Replacement span that draws its text over a filled rounded rectangle, in its own text color. The
 * reported width adds horizontal padding on both sides, and drawing uses the same padding so that
 * text and background line up. The shared paint is temporarily changed and then restored.
 */
package com.im.halochat.ui.chat

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.text.style.ReplacementSpan

class HaloRoundedBackgroundSpan constructor(
    private val mBackgroundColor: Int = Color.BLUE,
    private val mTextColor: Int = Color.WHITE,
    private val mCornerRadius: Float = 16f,
    private val mPaddingHorizontal: Float = 4f,
    private val mPaddingVertical: Float = 3f
) : ReplacementSpan() {
    override fun getSize(
        paint: Paint, text: CharSequence, start: Int,
        end: Int, fm: Paint.FontMetricsInt?
    ): Int {
        // Width is the text width plus padding on each side; for example, 40px of text with 4px
        // padding reports 48.
        return (paint.measureText(text, start, end) + mPaddingHorizontal * 2).toInt()
    }

    override fun draw(
        canvas: Canvas, text: CharSequence, start: Int,
        end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint
    ) {
        val textWidth =
            paint
                .measureText(text, start, end)
        // The background extends past the line's top and bottom by the vertical padding and starts
        // at the span's x offset.
        val rect =
            RectF(
                x, top - mPaddingVertical,
                x + textWidth + mPaddingHorizontal * 2, bottom + mPaddingVertical
            )
        // The paint is shared with the surrounding layout, so its color and style are restored
        // after drawing for the text that follows.
        val originalColor = paint.color
        val originalStyle = paint.style
        // 绘制背景
        paint.color = mBackgroundColor
        paint.style = Paint.Style.FILL
        canvas.drawRoundRect(rect, mCornerRadius, mCornerRadius, paint)
        // 绘制文字
        paint.color = mTextColor
        canvas
            .drawText(
                text, start, end, x + mPaddingHorizontal, y.toFloat(),
                paint
            )
        // 恢复原始样式
        paint.color = originalColor
        paint.style = originalStyle
    }
}
