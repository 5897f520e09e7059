/*
 * Suspends while the given sheet state animates the sheet hidden.
 */
package com.im.halochat.ui.compose.walletnew.receive

import androidx.compose.material3.SheetState

private suspend fun hideNetworkSheetOne(networkSheetState: SheetState) {
    networkSheetState.hide()
}
