package com.im.halochat.ui.compose.wallet.send

import androidx.compose.material3.SheetState

/** Private Gas Settings sheet dismiss helper. */
private suspend fun hideGasSettingsSheet(sheetState: SheetState) {
    // Suspends until the sheet has finished animating closed.
    sheetState.hide()
}
