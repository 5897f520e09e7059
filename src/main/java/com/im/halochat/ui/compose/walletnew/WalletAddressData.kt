/*
 * Every field has a default, so WalletAddressData() builds an empty entry with an empty-string
 * icon.
 */
package com.im.halochat.ui.compose.walletnew

data class WalletAddressData(
    val icon: Any = "",
    val name: String = "",
    val address: String = "",
    val isTaproot: Boolean = false
)
