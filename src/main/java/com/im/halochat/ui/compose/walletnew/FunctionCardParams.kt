/*
 * Describes a card by a drawable icon, a title and a click callback, with the icon defaulting to
 * icon_receive.
 */
package com.im.halochat.ui.compose.walletnew

import com.im.halochat.R

data class FunctionCardParams(
    val icon: Int = R.drawable.icon_receive,
    val title: String,
    val onClick: (()->Unit)
)
