/*
 * Holds one account entry linked to its wallet by walletId; isSelected defaults to false.
 */
package com.im.halochat.ui.compose.walletnew.account

data class AccountInfo(
    val walletId: String,
    val id:String,
    val name:String,
    val isSelected:Boolean = false
)
