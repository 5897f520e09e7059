/*
 * Orders Triples by their Long third value, largest first.
 */
package com.im.halochat.ui.compose.widget

class ByThirdDescending<T> : Comparator<T> {
    /**
     * Putting b before a reverses the natural order, so larger values sort first.
     */
    override fun compare(a: T, b: T): Int = compareValues(
        (b as Triple<*, *, *>).third as Long,
        (a as Triple<*, *, *>).third as Long
    )
}
