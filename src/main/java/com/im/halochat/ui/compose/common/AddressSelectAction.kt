/*
 * A click handler that passes its stored address to onCurrentAddressChange each time it runs.
 */
package com.im.halochat.ui.compose.common

internal class AddressSelectAction(
    private val onCurrentAddressChange: (Address) -> Unit,
    private val item: Address
) : (() -> Unit)  {
    override fun invoke() {
        onCurrentAddressChange(item)
    }
}
