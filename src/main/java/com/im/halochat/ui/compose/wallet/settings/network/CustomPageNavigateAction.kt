/*
 * Edit callback that holds a NavController and, on each call, passes the custom network screen's
 * route to the push extension.
 */
package com.im.halochat.ui.compose.wallet.settings.network

import androidx.navigation.NavController
import com.im.halochat.extension.push
import com.im.halochat.ui.compose.navhost.Destinations

internal class CustomPageNavigateAction(
    private val navController: NavController,
) : () -> Unit {

    override fun invoke() {
        navController.push(Destinations.WalletCustomNetworkScreen.route)
    }

}
