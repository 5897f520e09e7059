package com.im.halochat.ui.compose.walletnew.web

import androidx.compose.runtime.Composable

/**
 * Holds one shared lambda that renders TransferWebApproveScreen, so every caller reuses the same
 * instance.
 */
object ComposableSingletonsTransferWebApproveScreen {
    val `lambda-134410447`: @Composable () -> Unit = @Composable {
        TransferWebApproveScreen()
    }
}
