package com.im.halochat.ui.compose.wallet.send

import androidx.compose.material3.SheetState

/** Private Select Payment sheet dismiss. */
private suspend fun hideSelectPaymentSheet(sheetState: SheetState) {
    // Suspends until the hide animation finishes, so call it from a coroutine.
    sheetState.hide()
}
