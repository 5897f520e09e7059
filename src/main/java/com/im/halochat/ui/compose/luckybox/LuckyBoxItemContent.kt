/*
 * Draws one row of a lazy list by taking the user at the given index and handing it, the view
 * model, the index and the view model's item count to LuckyBoxItem.
 */
package com.im.halochat.ui.compose.luckybox

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

private class LuckyBoxItemContent(
    private val items: List<LuckyBoxUser>,
    private val vm: LuckyBoxDetailViewModel
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val item = items[index]
        LuckyBoxItem(
            item,
            vm,
            index,
            vm.items.size
        )
    }
}
