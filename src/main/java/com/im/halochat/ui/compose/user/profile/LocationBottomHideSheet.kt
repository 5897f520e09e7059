/*
 * Suspends until the given sheet state has finished hiding.
 */
package com.im.halochat.ui.compose.user.profile

import androidx.compose.material3.SheetState

suspend fun hideLocationBottomSheet(
    sheetState: SheetState
) {
    sheetState.hide()
}
