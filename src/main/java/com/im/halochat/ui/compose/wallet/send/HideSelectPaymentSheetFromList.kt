package com.im.halochat.ui.compose.wallet.send

import androidx.compose.material3.SheetState

/** Private Select Payment sheet dismiss. */
private suspend fun hideSelectPaymentSheetFromList(sheetState: SheetState) {
    // Suspends until the sheet has finished animating closed.
    sheetState.hide()
}
