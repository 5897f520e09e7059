/*
 * Shows a call signal icon chosen from an integer level from 0 to 4. The level comes from the
 * signalLevel XML attribute when the view is inflated, or is set in code, and each assignment
 * clamps it and redraws the image.
 */
package com.im.halochat.ui.call.view

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatImageView

import com.im.halochat.R

class SignalStrengthView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {
    // Giá trị signal từ 0 đến 4
    var signalLevel: Int = 0
        set(value) {
            // Out-of-range input is clamped, so 7 becomes 4 and -2 becomes 0.
            field = value.coerceIn(0, 4) // Giới hạn giá trị từ 0 đến 4
            updateSignalUI()
        }

    init {
        attrs?.let {
            val typedArray =
                context.obtainStyledAttributes(it, R.styleable.SignalStrengthView)
            signalLevel = typedArray.getInt(R.styleable.SignalStrengthView_signalLevel, 0)
            typedArray.recycle()
        }
        updateSignalUI()
    }

    private fun updateSignalUI() {
        val resId = when (signalLevel) {
            0 -> R.drawable.ic_signal_0
            1 -> R.drawable.ic_signal_1
            2 -> R.drawable.ic_signal_2
            3 -> R.drawable.ic_signal_3
            // Level 4 reuses the level 3 drawable.
            4 -> R.drawable.ic_signal_3 // Mức tối đa
            else -> R.drawable.ic_signal_0
        }
        setImageResource(resId)
    }
}
