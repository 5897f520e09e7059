/*
 * Suspends on SheetState.hide and returns once the passed sheet has finished hiding.
 */
package com.im.halochat.ui.compose.walletnew

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState

@OptIn(ExperimentalMaterial3Api::class)
internal suspend fun hideEnableNotificationSheet(sheetState: SheetState) =
    sheetState.hide()
