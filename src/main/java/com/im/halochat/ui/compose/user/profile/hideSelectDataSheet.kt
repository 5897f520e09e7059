/*
 * Suspends until the given bottom sheet state finishes hiding its sheet.
 */
package com.im.halochat.ui.compose.user.profile

import androidx.compose.material3.SheetState

private suspend fun hideSelectDataSheet(sheetState: SheetState) {
    sheetState.hide()
}
