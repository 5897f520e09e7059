/*
 * Chains a secondary ordering onto the supplied comparator, consulted only when it reports
 * equality.
 */
package com.im.halochat.ui.compose.walletnew

import com.fenrovio.chat.wallet.sdk.model.HomeTokenBean

import java.math.BigDecimal

import kotlin.comparisons.compareValues
import kotlin.text.toBigDecimalOrNull

// Tie-breaker: descending by token balance, unparsable balances count as zero
class CombineDataBalanceComparator<T>(private val thisComparator: Comparator<T>) : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        val res = thisComparator.compare(a, b)
        // Passing b before a reverses the order, so "5" sorts ahead of "2"; non-HomeTokenBean
        // elements make the casts throw.
        return if (res != 0) {
            res
        } else compareValues(
            (b as HomeTokenBean).tokenBalance.toBigDecimalOrNull() ?: BigDecimal.ZERO,
            (a as HomeTokenBean).tokenBalance.toBigDecimalOrNull() ?: BigDecimal.ZERO
        )
    }
}
