/*
 * Wraps TransferWebSignatureScreen in a parameterless composable lambda so hosts can pass it as a
 * slot.
 */
package com.im.halochat.ui.compose.walletnew.web

import androidx.compose.runtime.Composable

object TransferWebSignatureScreenSlots {
    val transferWebSignatureScreen: @Composable () -> Unit = @Composable {
        TransferWebSignatureScreen()
    }
}
