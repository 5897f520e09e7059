/*
 * Animates the list to the index stored for the letter, and does nothing when the map has no entry
 * for it; it suspends, so run it in a coroutine.
 */
package com.im.halochat.ui.compose.wallet

import androidx.compose.foundation.lazy.LazyListState

private class ScrollToLetterAction(
    private val letterIndexMap: Map<Char, Int>,
    private val letter: Char,
    private val listState: LazyListState,
) {
    suspend operator fun invoke() {
        letterIndexMap[letter]?.let { index ->
            listState.animateScrollToItem(index)
        }
    }
}
