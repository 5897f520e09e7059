/*
 * Card data: drawable resource id (icon_receive by default), title and click handler.
 */
package com.im.halochat.ui.compose.wallet

import com.im.halochat.R

data class FunctionCardParams(
    val icon: Int = R.drawable.icon_receive,
    val title: String,
    val onClick: () -> Unit
)
