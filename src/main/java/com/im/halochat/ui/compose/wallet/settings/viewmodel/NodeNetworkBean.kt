/*
 * Holds a titled group of node links, and each link carries its own state.
 */
package com.im.halochat.ui.compose.wallet.settings.viewmodel

data class NodeNetworkBean(
    val title: String,
    val nodeList: List<NodeNetworkLink>
)
