/*
 * Holds one backup row's display name, amount text and backup flag.
 */
package com.im.halochat.ui.compose.wallet.settings

data class BackBean(
    val name: String,
    val amount: String,
    val backState: Boolean,
)
