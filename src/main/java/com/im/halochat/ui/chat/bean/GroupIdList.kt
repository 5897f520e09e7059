/*
 * Wraps one list of strings under the field gids.
 */
package com.im.halochat.ui.chat.bean

data class GroupIdList(
    val gids: List<String>
)
