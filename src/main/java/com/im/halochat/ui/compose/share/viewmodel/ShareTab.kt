/*
 * Two tab choices, chats and contacts; ordinals follow declaration order, so CHATS is 0.
 */
package com.im.halochat.ui.compose.share.viewmodel

enum class ShareTab { CHATS, CONTACTS }
