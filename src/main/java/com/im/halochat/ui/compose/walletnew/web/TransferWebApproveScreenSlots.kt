/*
 * Wraps TransferWebApproveScreen in a parameterless composable lambda that hosts can pass as a
 * slot.
 */
package com.im.halochat.ui.compose.walletnew.web

import androidx.compose.runtime.Composable

object TransferWebApproveScreenSlots {
    val transferWebApproveScreen: @Composable () -> Unit = @Composable {
        TransferWebApproveScreen()
    }
}
