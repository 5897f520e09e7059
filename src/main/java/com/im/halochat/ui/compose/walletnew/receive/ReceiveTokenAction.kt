/*
 * Provides a no-argument click action that opens the receive screen for one token. It packs the
 * token's logo, symbol, address, value, balance and chain fields, plus the SDK's current currency
 * sign, into a TokenDetails passed through navigation under the key "TokenDetails".
 */
package com.im.halochat.ui.compose.walletnew.receive

import androidx.navigation.NavController

import com.fenrovio.chat.wallet.sdk.HaloWalletSdk
import com.fenrovio.chat.wallet.sdk.model.TokenDetails
import com.fenrovio.chat.wallet.sdk.model.TokenListBean
import com.im.halochat.extension.pushWithObjects
import com.im.halochat.ui.compose.navhost.Destinations

internal class ReceiveTokenAction(
    private val navController: NavController,
    private val item: TokenListBean,
) : () -> Unit {
    /**
     * The token value and currency sign are read on each call, not at construction, so they
     * reflect state at click time.
     */
    override fun invoke() {
        // The arguments are positional, so their order must match the TokenDetails constructor's
        // parameter order.
        navController.pushWithObjects(
            Destinations.ReceiveScreen.route,
            mapOf(
                "TokenDetails" to TokenDetails(
                    item.token_logo,
                    item.symbol,
                    item.tokenAddress,
                    item.fetchTokenValue(),
                    item.fetchTokenBalance,
                    HaloWalletSdk.instance.currencySign,
                    item.chain_name,
                    item.chain_type,
                    item.chain_id,
                )
            )
        )
    }
}
