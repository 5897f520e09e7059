/*
 * Holds one account's id, name, symbol, amount and address, with isBackup defaulting to false and
 * currency optional.
 */
package com.im.halochat.ui.compose.walletnew

data class AccountData(
    val id:String,
    val name: String,
    val symbol: String,
    val isBackup: Boolean = false,
    val amount: String,
    val currency: String = "",
    val address:String
)
