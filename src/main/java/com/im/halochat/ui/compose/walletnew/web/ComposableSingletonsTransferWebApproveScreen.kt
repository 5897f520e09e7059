package com.im.halochat.ui.compose.walletnew.web

import androidx.compose.runtime.Composable

/**
 * Holds one shared lambda that renders TransferWebApproveScreen, so every caller reuses the same
 * instance.
 */
object ComposableSingletonsTransferWebApproveScreen {
    val transferWebApproveScreen: @Composable () -> Unit = @Composable {
        TransferWebApproveScreen()
    }
}
