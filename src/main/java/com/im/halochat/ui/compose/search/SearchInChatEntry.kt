/*
 * Bundles an icon resource id, a label resource id and a tab index.
 */
package com.im.halochat.ui.compose.search

data class SearchInChatEntry(
    val iconRes: Int,
    val labelRes: Int,
    val tabIndex: Int,
)
