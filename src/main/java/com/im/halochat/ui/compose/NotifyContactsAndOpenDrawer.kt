/*
 * Calls ContactsRepository.notifyAsyncContacts first, and the drawer opens only after that call
 * returns.
 */
package com.im.halochat.ui.compose

import androidx.compose.material3.DrawerState
import com.im.halochat.ui.compose.repository.ContactsRepository

suspend fun notifyContactsAndOpenDrawer(drawerState: DrawerState) {
    ContactsRepository.notifyAsyncContacts()
    drawerState.open()
}
