/*
 * Suspends while the given bottom sheet state animates to hidden.
 */
package com.im.halochat.ui.compose.walletnew.token

import androidx.compose.material3.SheetState

private suspend fun hideNetworkSheet(networkSheetState: SheetState) {
    networkSheetState.hide()
}
