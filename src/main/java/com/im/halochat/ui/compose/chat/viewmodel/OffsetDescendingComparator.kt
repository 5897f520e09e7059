/*
 * Orders entities by offset, largest first.
 */
package com.im.halochat.ui.compose.chat.viewmodel

import com.im.halochat.ui.chat.bean.Entity

class OffsetDescendingComparator : Comparator<Entity> {
    override fun compare(o1: Entity?, o2: Entity?): Int {
        // Swapped arguments reverse natural order, and a null entity throws.
        return compareValues(o2!!.offset, o1!!.offset)
    }
}
