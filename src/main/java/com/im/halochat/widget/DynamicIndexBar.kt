/*
 * Draws a vertical strip of letters that share the view's height equally and turns a finger's
 * position on it into a selected letter. A touch or drag highlights the letter under the finger,
 * shows it in tipTextView and reports it through onLetterSelected, and lifting the finger clears
 * the highlight and hides the tip. highlightLetter and clearHighlight change only the highlight,
 * so a scrolling list can keep the bar in step without firing the callback.
 */
package com.im.halochat.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.im.halochat.R

class DynamicIndexBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    var letters: List<String> = emptyList()
        set(value) {
            field = value
            invalidate()
            requestLayout()
        }
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#666666")  // 非选中状态颜色
        textSize = spToPx(12f)
        textAlign = Paint.Align.CENTER
    }
    private val highlightPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.halo_b1)  // 选中状态颜色
        textSize = spToPx(14f)
        textAlign = Paint.Align.CENTER
    }
    private var selectedIndex = -1
    var tipTextView: TextView? = null

    var onLetterSelected: ((letter: String, position: Int) -> Unit)? = null

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (letters.isEmpty()) return

        // Example: a height of 520 px and 26 letters give 20 px per slot; each baseline sits two
        // thirds of the way down its slot, so letter 0 is drawn at y≈13.3 and letter 1 at y≈33.3.
        val itemHeight = height.toFloat() / letters.size
        letters.forEachIndexed { index, letter ->
            val yPos = (index * itemHeight) + (itemHeight / 1.5f)
            if (index == selectedIndex) {
                canvas.drawText(letter, width / 2f, yPos, highlightPaint)
            } else {
                canvas.drawText(letter, width / 2f, yPos, paint)
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Width is 24 sp plus padding, limited by the parent's spec; height is whatever size the
        // spec carries.
        val desiredWidth = (spToPx(24f) + paddingLeft + paddingRight).toInt()
        setMeasuredDimension(
            resolveSize(desiredWidth, widthMeasureSpec),
            MeasureSpec.getSize(heightMeasureSpec)
        )
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Returning false on an empty list leaves the gesture unconsumed, so no later move events
        // arrive.
        if (letters.isEmpty()) return false

        return when (event.action) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                // Example: y=250 on that 520 px bar gives 250/520*26=12.5, truncated to 12;
                // coerceIn keeps a drag above or below the bar on the first or last letter.
                val index = (event.y / height * letters.size).toInt().coerceIn(0, letters.lastIndex)
                // Moves inside one slot change nothing, so the tip and the callback fire once per
                // new letter.
                if (index != selectedIndex) {
                    selectedIndex = index
                    invalidate()
                    val letter = letters[selectedIndex]
                    tipTextView?.let {
                        it.text = letter
                        it.visibility = VISIBLE
                    }
                    onLetterSelected?.invoke(letter, index)
                }
                true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                selectedIndex = -1
                invalidate()
                tipTextView?.visibility = GONE
                true
            }
            else -> super.onTouchEvent(event)
        }
    }

    private fun spToPx(sp: Float): Float = sp * resources.displayMetrics.scaledDensity

    /**
     * 外部设置当前选中字母
     */
    fun highlightLetter(letter: String) {
        val index = letters.indexOf(letter)
        if (index != -1 && index != selectedIndex) {
            selectedIndex = index
            invalidate()
        }
    }

    /**
     * 取消高亮（可选）
     */
    fun clearHighlight() {
        selectedIndex = -1
        invalidate()
    }
}
