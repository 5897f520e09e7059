/*
 * Wallet address entry; every field has a default, so it can be built with no arguments.
 */
package com.im.halochat.ui.compose.wallet

data class WalletAddressData(
    val icon: Any = "",
    val name : String = "",
    val address : String = "",
    val isTaproot: Boolean =false
)
