/*
 * Draws one row of the custom list. It takes the item at the index and renders it with two
 * callbacks: an edit action that navigates, and a delete action that shows a toast. A spacer
 * follows the row unless it is the last one. The spacer check measures trendingList, not items.
 */
package com.im.halochat.ui.compose.wallet.settings.network

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavController
import com.im.halochat.ui.compose.wallet.settings.currency.CurrencySpc

private class CustomPageItemContent(
    private val items: List<TrendingBean>,
    private val navController: NavController,
    private val trendingList: List<TrendingBean>,
) {

    @Composable
    operator fun invoke(itemScope: LazyItemScope, index: Int) {
        val item = items[index]
        CustomItem(
            trendingBean = item,
            onEdit = remember(navController) {
                CustomPageNavigateAction(
                    navController = navController,
                )
            },
            onDelete = CustomPageDeleteAction,
        )
        // With a size of 3, indexes 0 and 1 get a spacer and index 2 does not.
        if (index != trendingList.size - 1) {
            CurrencySpc()
        }
    }

}
