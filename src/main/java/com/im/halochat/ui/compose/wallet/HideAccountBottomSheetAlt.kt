/*
 * Hides the wrapped sheet state; because it suspends, it needs a coroutine to run in.
 */
package com.im.halochat.ui.compose.wallet

import androidx.compose.material3.SheetState

private class HideAccountBottomSheetAlt(private val sheetState: SheetState) {
    suspend operator fun invoke() {
        sheetState.hide()
    }
}
