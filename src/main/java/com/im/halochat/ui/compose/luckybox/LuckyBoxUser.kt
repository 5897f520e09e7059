/*
 * One recipient's claim from a lucky box, with a mutable best-luck flag.
 */
package com.im.halochat.ui.compose.luckybox

data class LuckyBoxUser(
    val amount: String,
    val packet_no: Int,
    val receiver_id: String,
    val created_at: Long,
    var isBestLuck: Boolean = false
)
