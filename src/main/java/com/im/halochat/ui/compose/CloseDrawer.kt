/*
 * Suspends the caller until the drawer finishes animating closed.
 */
package com.im.halochat.ui.compose

import androidx.compose.material3.DrawerState

suspend fun closeDrawer(drawerState: DrawerState) {
    drawerState.close()
}
