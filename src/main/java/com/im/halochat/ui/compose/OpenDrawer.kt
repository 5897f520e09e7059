/*
 * Suspends the caller until the drawer's animated open finishes.
 */
package com.im.halochat.ui.compose

import androidx.compose.material3.DrawerState

suspend fun openDrawer(drawerState: DrawerState) {
    drawerState.open()
}
