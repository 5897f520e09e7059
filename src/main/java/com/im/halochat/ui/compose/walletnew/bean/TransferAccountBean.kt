/*
 * Immutable pair of an account name and its address, compared and copied field by field.
 */
package com.im.halochat.ui.compose.walletnew.bean

data class TransferAccountBean(
    val accountName: String,
    val address: String
)
