/*
 * Shared callback that does nothing when invoked, for slots that need a () -> Unit.
 */
package com.im.halochat.ui.compose.wallet

object ManageWalletNoop : () -> Unit {
    override fun invoke() {}
}
