/*
 * Suspending wrapper that forwards straight to the contacts repository's notify call.
 */
package com.im.halochat.ui.compose

import com.im.halochat.ui.compose.repository.ContactsRepository

suspend fun notifyAsyncContacts() {
    ContactsRepository.notifyAsyncContacts()
}
