/*
 * Hides the given bottom sheet, suspending until the hide animation ends.
 */
package com.im.halochat.ui.compose.group.groupSetting

import androidx.compose.material3.SheetState

internal suspend fun hideSheet(sheetState: SheetState) {
    sheetState.hide()
}
