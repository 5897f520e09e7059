/*
 * Records one user's emoji reaction; isAdd is true only when opt_type is 1.
 */
package com.im.halochat.sdk.bean

data class EmojiReaction constructor(
    val user_id: String,
    val emoji_id: String,
    val opt_type: Int,
    val op_at: Long
) {
    fun isAdd(): Boolean {
        return opt_type == 1
    }
}
