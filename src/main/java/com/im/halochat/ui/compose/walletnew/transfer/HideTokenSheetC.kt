/*
 * Hides the given token sheet, suspending through its animation.
 */
package com.im.halochat.ui.compose.walletnew.transfer

import androidx.compose.material3.SheetState

suspend fun hideTokenSheetC(
    tokenSheetState: SheetState
) {
    tokenSheetState.hide()
}
