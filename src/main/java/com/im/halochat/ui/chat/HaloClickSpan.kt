/*
 * Clickable text span that paints its text in a fixed color with an optional underline; its click
 * does nothing, so callers subclass it and override onClick.
 */
package com.im.halochat.ui.chat

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

open class HaloClickSpan constructor(
    private val isUnderLine: Boolean = false,
    val color: Int,
    private var mPos: Int = -1,
    val textSize: Int = 10
) : ClickableSpan() {

    fun getSpanPosition(): Int {
        return mPos
    }

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.color = color
        ds.isUnderlineText = isUnderLine
    }

    override fun onClick(widget: View) {
        // no op
    }
}
