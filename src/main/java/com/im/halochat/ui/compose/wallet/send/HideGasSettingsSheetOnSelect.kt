package com.im.halochat.ui.compose.wallet.send

import androidx.compose.material3.SheetState

/** Private Gas Settings sheet dismiss. */
private suspend fun hideGasSettingsSheetOnSelect(sheetState: SheetState) {
    // Suspends until the hide animation completes; cancellation interrupts it.
    sheetState.hide()
}
