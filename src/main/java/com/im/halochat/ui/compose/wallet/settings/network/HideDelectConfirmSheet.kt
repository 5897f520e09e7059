/*
 * Suspends until the given bottom sheet state finishes hiding.
 */
package com.im.halochat.ui.compose.wallet.settings.network

import androidx.compose.material3.SheetState

private suspend inline fun hideDelectConfirmSheet(sheetState: SheetState) {
    sheetState.hide()
}
