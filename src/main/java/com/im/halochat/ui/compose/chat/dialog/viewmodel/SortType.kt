/*
 * Fixes five sort options, each paired with its display label and icon.
 */
package com.im.halochat.ui.compose.chat.dialog.viewmodel

import com.im.halochat.R

/**
 * iconRes holds an R.drawable resource id, and label is literal text rather than a string
 * resource.
 */
enum class SortType(val label: String, val iconRes: Int) {
    ALL("All Chats", R.drawable.ic_send_all_chats),
    FREQUENTLY("Frequently Reposts", R.drawable.ic_send_frequently_reposts),
    PRIVATE("Private Chat", R.drawable.ic_send_private_chat),
    GROUP("Group Chat", R.drawable.ic_send_group_chat),
    COMMUNITY("Community", R.drawable.ic_send_community);
}
