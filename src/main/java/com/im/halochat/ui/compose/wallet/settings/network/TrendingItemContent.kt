/*
 * Draws one row of the trending list from the item at the index, with a click that does nothing. A
 * spacer follows every row but the last.
 */
package com.im.halochat.ui.compose.wallet.settings.network

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.im.halochat.ui.compose.wallet.settings.currency.CurrencySpc

private class TrendingItemContent(
    private val items: List<TrendingBean>,
    private val trendingList: List<TrendingBean>,
) {

    @Composable
    operator fun invoke(itemScope: LazyItemScope, index: Int) {
        val item = items[index]
        TrendingItem(
            trendingBean = item,
            onClick = TrendingItemNoOpAction,
        )
        // If trendingList is empty, the comparison is against -1, so every row gets a spacer.
        if (index != trendingList.size - 1) {
            CurrencySpc()
        }
    }

}
