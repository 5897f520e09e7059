/*
 * Suspends the caller while the supplied bottom sheet animates to hidden.
 */
package com.im.halochat.ui.compose.user.profile

import androidx.compose.material3.SheetState

internal suspend fun hideGenderSheet(sheetState: SheetState) {
    sheetState.hide()
}
