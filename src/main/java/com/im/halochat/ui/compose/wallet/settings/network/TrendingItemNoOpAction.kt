/*
 * Click callback whose invocation has no effect.
 */
package com.im.halochat.ui.compose.wallet.settings.network

internal object TrendingItemNoOpAction : () -> Unit {

    override fun invoke() {
    }

}
