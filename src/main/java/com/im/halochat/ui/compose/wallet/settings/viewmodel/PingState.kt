/*
 * Carries a delay text and a NetworkState, the same pair a NodeNetworkLink stores.
 */
package com.im.halochat.ui.compose.wallet.settings.viewmodel

data class PingState(
    val delay: String,
    val state: NetworkState
)
