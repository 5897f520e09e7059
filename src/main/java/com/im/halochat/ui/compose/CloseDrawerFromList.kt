/*
 * Animates the drawer shut and suspends until the close completes.
 */
package com.im.halochat.ui.compose

import androidx.compose.material3.DrawerState

suspend fun closeDrawerFromList(drawerState: DrawerState) {
    drawerState.close()
}
