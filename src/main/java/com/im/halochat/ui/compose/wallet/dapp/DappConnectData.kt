/*
 * Groups an image, a title and a list of addresses; every field defaults to empty.
 */
package com.im.halochat.ui.compose.wallet.dapp

data class DappConnectData(
    val image: Any = "",
    val title: String = "",
    val address: List<Address> = listOf()
)
