/*
 * Animates the pager to the first page of the stored mix range, and does nothing when cliMsgId or
 * the range is null.
 */
package com.im.halochat.ui.compose.chat.screen

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableState

private suspend fun scrollToMixStart(
    cliMsgId: String?,
    mixStartEnd: MutableState<Pair<Int, Int>?>,
    pagerState: PagerState
) {
    cliMsgId ?: return

    mixStartEnd.value?.let { it ->
        pagerState.animateScrollToPage(it.first)
    }
}
