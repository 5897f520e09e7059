/*
 * Hides the given bottom sheet and suspends until hiding completes.
 */
package com.im.halochat.ui.compose.wallet.settings.network

import androidx.compose.material3.SheetState

private suspend inline fun hideDelectConfirmSheetFromRow(sheetState: SheetState) {
    sheetState.hide()
}
