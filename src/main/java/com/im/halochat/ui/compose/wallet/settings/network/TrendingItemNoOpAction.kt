package com.im.halochat.ui.compose.wallet.settings.network

/**
 * A shared no-op, so clicking a trending row does nothing.
 */
private object TrendingItemNoOpAction : () -> Unit {

    override fun invoke() {
    }

}
