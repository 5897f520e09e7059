/*
 * Holds one tab's horizontal span in Dp, with right derived as left plus width. Equality and the
 * hash use only left and width.
 */
package com.im.halochat.widget

import androidx.compose.ui.unit.Dp

class TabPosition internal constructor(val left: Dp, val width: Dp) {
    inline val right
        get() = left + width

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TabPosition) return false

        if (left != other.left) return false
        if (width != other.width) return false

        return true
    }

    override fun hashCode(): Int {
        var result = left.hashCode()
        // Uses the usual multiply-by-31 mix, so equal spans give equal hashes.
        result = 31 * result + width.hashCode()
        return result
    }

    override fun toString(): String {
        return "TabPosition(left=$left, right=$right, width=$width)"
    }
}
