package com.im.halochat.ui.compose.wallet.send

import androidx.compose.material3.SheetState

/** Private Select Token sheet dismiss. */
private suspend fun hideSelectTokenSheet(sheetState: SheetState) {
    // Suspends until the hide animation completes; cancellation interrupts it.
    sheetState.hide()
}
