/*
 * Orders Triple elements by their first value read as Int?, so nulls sort before numbers.
 */
package com.im.halochat.ui.compose.chat.helper

class BuildGroupOwnerTransferStringSortedByComparator<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int =
        compareValues((a as Triple<*, *, *>).first as Int?, (b as Triple<*, *, *>).first as Int?)

}
