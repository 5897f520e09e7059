/*
 * Suspends until the given bottom sheet state has finished hiding.
 */
package com.im.halochat.ui.compose.walletnew

import androidx.compose.material3.SheetState

suspend fun hideRenameSheet(renameSheetState: SheetState) {
    renameSheetState.hide()
}
