/*
 * Hides the given bottom sheet, suspending until its hide animation ends, so it must be called
 * from a coroutine.
 */
package com.im.halochat.ui.compose.wallet

import androidx.compose.material3.SheetState

suspend fun enableNotificationBottomHide(sheetState: SheetState) {
    sheetState.hide()
}
