/*
 * Hides a bottom sheet, suspending on its state until hiding completes.
 */
package com.im.halochat.ui.compose.user.profile

import androidx.compose.material3.SheetState

private suspend fun hideSheetAfterTabSelect(sheetState: SheetState) {
    sheetState.hide()
}
