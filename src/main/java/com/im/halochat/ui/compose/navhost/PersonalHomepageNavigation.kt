/*
 * Pushes the personal homepage route onto the given nav controller.
 */
package com.im.halochat.ui.compose.navhost

import androidx.navigation.NavController

import com.im.halochat.extension.push

internal fun openPersonalHomepage(navController: NavController) {
    navController.push(Destinations.PersonalHomepageScreen.route)
}
