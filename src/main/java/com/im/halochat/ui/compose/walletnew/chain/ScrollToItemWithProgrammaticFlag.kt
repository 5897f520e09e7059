/*
 * Runs an animated scroll of the content list to index capped while isProgrammaticScroll is true,
 * then records when it finished so scroll observers can ignore the movement it caused.
 */
package com.im.halochat.ui.compose.walletnew.chain

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState

internal class ScrollToItemWithProgrammaticFlag(
    private val contentListState: LazyListState,
    private val capped: Int,
    private val isProgrammaticScroll: MutableState<Boolean>,
    private val programmaticScrollEndedAt: MutableState<Long>,
) {
    suspend operator fun invoke() {
        isProgrammaticScroll.value = true
        try {
            contentListState.animateScrollToItem(capped)
        } finally {
            isProgrammaticScroll.value = false
        }
        // Not reached if the animation throws or is cancelled, since the exception propagates past
        // the finally block.
        programmaticScrollEndedAt.value = System.currentTimeMillis()
    }
}
