/*
 * Wraps ChainViewModel.reload as a () -> Unit callback object.
 */
package com.im.halochat.ui.compose.walletnew.chain

internal class ChainAddReloadAction(private val vm: ChainViewModel) : () -> Unit {
    override fun invoke() {
        vm.reload()
    }
}
