/*
 * Sort options, each pairing a fixed English display label with a drawable resource ID for its
 * icon; the declaration order sets each ordinal.
 */
package com.im.halochat.ui.compose.share.viewmodel

import com.im.halochat.R

enum class SortType(
    val label: String,
    val iconRes: Int
) {
    ALL("All Chats", R.drawable.ic_send_all_chats),
    FREQUENTLY("Frequently Reposts", R.drawable.ic_send_frequently_reposts),
    PRIVATE("Private Chat", R.drawable.ic_send_private_chat),
    GROUP("Group Chat", R.drawable.ic_send_group_chat),
    COMMUNITY("Community", R.drawable.ic_send_community)
}
