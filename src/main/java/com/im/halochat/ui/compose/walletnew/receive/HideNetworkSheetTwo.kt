/*
 * Suspends the caller until the passed sheet state finishes hiding.
 */
package com.im.halochat.ui.compose.walletnew.receive

import androidx.compose.material3.SheetState

private suspend fun hideNetworkSheetTwo(networkSheetState: SheetState) {
    networkSheetState.hide()
}
