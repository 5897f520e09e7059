/*
 * Suspending extension that hides the receiving SheetState by calling hide().
 */
package com.im.halochat.ui.compose.wallet

import androidx.compose.material3.SheetState

private suspend fun SheetState.hideSelectWalletAddressSheet() = hide()
