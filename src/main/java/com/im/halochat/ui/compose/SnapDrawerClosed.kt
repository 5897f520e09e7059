/*
 * Jumps the drawer shut without animation when shouldSnap is true and otherwise does nothing.
 */
package com.im.halochat.ui.compose

import androidx.compose.material3.DrawerState
import androidx.compose.material3.DrawerValue

suspend fun snapDrawerClosed(shouldSnap: Boolean, drawerState: DrawerState) {
    if (shouldSnap) drawerState.snapTo(DrawerValue.Closed)
}
