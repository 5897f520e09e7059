/*
 * Suspends until the gas list finishes an animated scroll forward of 3000 pixels.
 */
package com.im.halochat.ui.compose.wallet.send

import androidx.compose.foundation.gestures.animateScrollBy
import androidx.compose.foundation.lazy.LazyListState

private suspend fun scrollGasList(listState: LazyListState) {
    listState.animateScrollBy(3000f)
}
