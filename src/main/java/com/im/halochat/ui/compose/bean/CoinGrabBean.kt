/*
 * Carries the amount, packet and user ids as nullable strings that default to empty.
 */
package com.im.halochat.ui.compose.bean

data class CoinGrabBean(
    val amount: String? = "",
    val grab_user_id: String? = "",
    val packet_no: String? = "",
    val sender_id: String? = ""
)
