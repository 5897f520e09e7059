/*
 * A no-argument callback that, when invoked, pushes the token screen route onto the given
 * navigation controller.
 */
package com.im.halochat.ui.compose.wallet

import androidx.navigation.NavController
import com.im.halochat.extension.push
import com.im.halochat.ui.compose.navhost.Destinations

internal class OpenTokenScreenAction(
    private val navController: NavController
) : () -> Unit {

    override fun invoke() {
        push(navController, route = Destinations.TokenScreen.route)
    }
}
