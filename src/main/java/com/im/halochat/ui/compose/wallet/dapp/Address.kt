/*
 * Holds one link with its display name and an icon of any type.
 */
package com.im.halochat.ui.compose.wallet.dapp

data class Address(val link: String, val name: String, val icon: Any)
