/*
 * Network list entry; icon is typed Any, and delay is text, not a number.
 */
package com.im.halochat.ui.compose.wallet

data class NetworkBean(
    val icon: Any,
    val name: String,
    val isDev: Boolean,
    val link: String,
    val state: NetworkState,
    val delay: String
)
