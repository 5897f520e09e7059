/*
 * Suspends until the account-switching sheet state has finished hiding.
 */
package com.im.halochat.ui.compose.walletnew

import androidx.compose.material3.SheetState

suspend fun hideSwitchAccountSheetInner(sheetState: SheetState) {
    sheetState.hide()
}
