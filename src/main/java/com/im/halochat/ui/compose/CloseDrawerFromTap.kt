/*
 * Suspends while the drawer animates to its closed state.
 */
package com.im.halochat.ui.compose

import androidx.compose.material3.DrawerState

suspend fun closeDrawerFromTap(drawerState: DrawerState) {
    drawerState.close()
}
