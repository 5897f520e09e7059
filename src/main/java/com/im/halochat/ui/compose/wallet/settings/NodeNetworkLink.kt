package com.im.halochat.ui.compose.wallet.settings

import com.im.halochat.ui.compose.wallet.NetworkState

/**
 * One node link with its state; delay is held as text, not a number.
 */
data class NodeNetworkLink(
    val link:String,
    val state:NetworkState,
    val delay:String
)
