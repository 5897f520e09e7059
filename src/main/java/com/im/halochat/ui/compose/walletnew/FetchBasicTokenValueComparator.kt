/*
 * Orders HomeTokenBean items by token value alone, with no secondary key.
 */
package com.im.halochat.ui.compose.walletnew

import com.fenrovio.chat.wallet.sdk.model.HomeTokenBean

import java.math.BigDecimal

import kotlin.comparisons.compareValues
import kotlin.text.toBigDecimalOrNull

// Descending by token value, unparsable values count as zero
class FetchBasicTokenValueComparator<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        // Comparing b against a reverses natural order, so "10.5" precedes "3"; "n/a" ranks as
        // zero.
        return compareValues(
            (b as HomeTokenBean).tokenValue.toBigDecimalOrNull() ?: BigDecimal.ZERO,
            (a as HomeTokenBean).tokenValue.toBigDecimalOrNull() ?: BigDecimal.ZERO
        )
    }
}
