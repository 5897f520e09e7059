/*
 * Pairs a link with its NetworkState and delay text, and isSelected defaults to false.
 */
package com.im.halochat.ui.compose.wallet.settings.viewmodel

data class NodeNetworkLink(
    val link: String,
    val state: NetworkState,
    val delay: String,
    val isSelected: Boolean = false
)
