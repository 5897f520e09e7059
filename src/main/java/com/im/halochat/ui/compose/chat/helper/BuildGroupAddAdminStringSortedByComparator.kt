/*
 * Orders Pair elements by their first value read as Int?, so nulls sort before numbers.
 */
package com.im.halochat.ui.compose.chat.helper

class BuildGroupAddAdminStringSortedByComparator<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int =
        compareValues((a as Pair<*, *>).first as Int?, (b as Pair<*, *>).first as Int?)
}
