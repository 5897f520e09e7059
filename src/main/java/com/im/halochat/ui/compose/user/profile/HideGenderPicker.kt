/*
 * Animates the passed sheet closed, suspending the caller until done.
 */
package com.im.halochat.ui.compose.user.profile

import androidx.compose.material3.SheetState

internal suspend fun hideGenderPicker(sheetState: SheetState) {
    sheetState.hide()
}
