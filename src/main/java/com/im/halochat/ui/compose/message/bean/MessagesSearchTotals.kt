/*
 * Holds the total number of message search hits, zero by default.
 */
package com.im.halochat.ui.compose.message.bean

data class MessagesSearchTotals(
    val message: Int = 0
)
