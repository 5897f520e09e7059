/*
 * Hides the given modal sheet and suspends until hiding completes.
 */
package com.im.halochat.ui.compose.walletnew.receive

import androidx.compose.material3.SheetState

private suspend fun hideNetworkSheetThree(networkSheetState: SheetState) {
    networkSheetState.hide()
}
