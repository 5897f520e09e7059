/*
 * Pushes the transfer home route onto the given NavController; the token transfer selection calls
 * it on the main dispatcher.
 */
package com.im.halochat.ui.compose.walletnew.token

import androidx.navigation.NavController
import com.im.halochat.extension.push
import com.im.halochat.ui.compose.navhost.Destinations

/**
 * TransferHomeNavigation
 * @param nav NavController
 */
suspend fun transferHomeNavigation(nav: NavController) {
    nav.push(Destinations.TransferHomeScreen.route)
}
