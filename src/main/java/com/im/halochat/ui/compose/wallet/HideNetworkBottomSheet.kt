/*
 * Suspends until the given SheetState has hidden, so call it from a coroutine scope.
 */
package com.im.halochat.ui.compose.wallet

import androidx.compose.material3.SheetState

private class HideNetworkBottomSheet(private val sheetState: SheetState) {
    suspend operator fun invoke() {
        sheetState.hide()
    }
}
