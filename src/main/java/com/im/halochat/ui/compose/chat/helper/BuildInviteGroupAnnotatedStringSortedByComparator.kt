/*
 * Orders Pair elements by their second value read as Int?, so nulls sort before numbers.
 */
package com.im.halochat.ui.compose.chat.helper

class BuildInviteGroupAnnotatedStringSortedByComparator<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int =
        compareValues((a as Pair<*, *>).second as Int?, (b as Pair<*, *>).second as Int?)
}
