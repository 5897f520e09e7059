/*
 * Fixed-layout title bar: a 48dp back icon at the start edge and a single-line bold title centred
 * in the bar, which is at least 54dp tall. Callers set the text and the back action through its
 * two methods.
 */
package com.im.halochat.widget

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.im.halochat.R

/**
 * The title bar of the view-based settings screens: a back button on the left and the title in
 * the middle.
 */
class TitleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    private val density = resources.displayMetrics.density

    private val backView = ImageView(context).apply {
        // Both children get ids from R, so they can be looked up by id.
        id = R.id.iv_back
        setImageResource(R.drawable.ic_back)
        scaleType = ImageView.ScaleType.CENTER
    }

    private val titleView = TextView(context).apply {
        id = R.id.tv_title
        setTextColor(Color.parseColor("#1A1A1A"))
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        typeface = Typeface.DEFAULT_BOLD
        gravity = Gravity.CENTER
        maxLines = 1
    }

    init {
        val size = (48 * density).toInt()
        addView(backView, LayoutParams(size, size, Gravity.START or Gravity.CENTER_VERTICAL))
        // Centred against the full width of the bar, not the space beside the icon.
        addView(titleView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        minimumHeight = (54 * density).toInt()
    }

    fun changeTitle(title: String?) {
        titleView.text = title
    }

    fun setOnBackListener(listener: () -> Unit) {
        // Replaces any earlier listener; the clicked view is not passed on.
        backView.setOnClickListener { listener() }
    }
}
