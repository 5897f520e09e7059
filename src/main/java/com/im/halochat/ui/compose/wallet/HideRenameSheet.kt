/*
 * Suspending extension that hides a bottom sheet by calling SheetState.hide().
 */
package com.im.halochat.ui.compose.wallet

import androidx.compose.material3.SheetState

private suspend fun SheetState.hideRenameSheet() = hide()
