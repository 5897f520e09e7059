/*
 * Suspends while the wrapped SheetState hides, so callers must invoke it from a coroutine.
 */
package com.im.halochat.ui.compose.wallet

import androidx.compose.material3.SheetState

private class HideAccountBottomSheet(private val sheetState: SheetState) {
    suspend operator fun invoke() {
        sheetState.hide()
    }
}
