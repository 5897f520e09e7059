/*
 * Suspends until the given sheet state has animated the bottom sheet hidden.
 */
package com.im.halochat.ui.compose.wallet.settings

import androidx.compose.material3.SheetState

suspend fun hideSheet(sheetState: SheetState) {
    sheetState.hide();
}
