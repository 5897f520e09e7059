/*
 * Draws one gas option row in a lazy list and marks it selected when its index equals
 * currentIndex.
 */
package com.im.halochat.ui.compose.wallet.send

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

private class ItemsIndexedItem(
    private val items: List<GasBean>,
    private val currentIndex: Int,
    private val onIndexChange: (Int) -> Unit,
    private val spreadState: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val item = items[index]
        val isSelected = index == currentIndex
        // Remembered on onIndexChange and index, so a click collapses the list through spreadState
        // and then reports that index; spreadState is captured only when the lambda is built.
        val clickCallback = remember(onIndexChange, index) {
            {
                spreadState.value = false
                onIndexChange(index)
            }
        }
        GasItem(
            item = item,
            isSelected = isSelected,
            onClick = clickCallback,  //变动的用remember
        )
    }
}
