/*
 * Suspends until the given sheet state finishes its hide animation.
 */
package com.im.halochat.ui.compose.wallet.send

import androidx.compose.material3.SheetState

/** Private confirm-send sheet dismiss. */
private suspend fun hideConfirmSendSheet(sheetState: SheetState) {
    sheetState.hide()
}
