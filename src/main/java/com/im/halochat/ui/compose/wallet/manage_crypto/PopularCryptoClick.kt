/*
 * Binds one entry to a click callback so that a call with no arguments passes it through.
 */
package com.im.halochat.ui.compose.wallet.manage_crypto

private class PopularCryptoClick(
    private val onClick: (CryptoDate) -> Unit,
    private val item: CryptoDate,
) : () -> Unit {
    override fun invoke() {
        onClick(item)

    }
}
