/*
 * Declares exactly two tab choices, CHATS and CONTACTS, in that order.
 */
package com.im.halochat.ui.compose.message.dialog.viewmodel

enum class BlockTab { CHATS, CONTACTS }
