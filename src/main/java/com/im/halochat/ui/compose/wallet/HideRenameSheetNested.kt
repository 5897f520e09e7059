/*
 * Suspending extension that hides the receiving sheet, returning once hide() completes.
 */
package com.im.halochat.ui.compose.wallet

import androidx.compose.material3.SheetState

private suspend fun SheetState.hideRenameSheetNested() {
    hide()
}
