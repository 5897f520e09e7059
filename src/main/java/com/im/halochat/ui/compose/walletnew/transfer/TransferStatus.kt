/*
 * Four singleton transfer states; being sealed, a when over them needs no else branch.
 */
package com.im.halochat.ui.compose.walletnew.transfer

sealed class TransferStatus {
    object Send : TransferStatus()
    object Pending : TransferStatus()
    object Success : TransferStatus()
    object Failed : TransferStatus()
}
