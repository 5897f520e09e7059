/*
 * Immutable wallet account record; amount is kept as text, not a number.
 */
package com.im.halochat.ui.compose.wallet

data class AccountData(
    val id: String,
    val name: String,
    val symbol: String,
    val isBackup: Boolean = false,
    val amount: String,
    val currency: String = "",
    val address: String
)
