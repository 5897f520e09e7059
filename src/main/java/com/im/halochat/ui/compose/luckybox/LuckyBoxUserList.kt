/*
 * A lucky box's claim records, together with its claimed count and finished duration.
 */
package com.im.halochat.ui.compose.luckybox

data class LuckyBoxUserList(
    val records: List<LuckyBoxUser>,
    val claimed_count: Int,
    val finished_duration: Long
)
