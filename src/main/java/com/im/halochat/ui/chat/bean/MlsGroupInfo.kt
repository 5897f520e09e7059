/*
 * Holds a group id, its data string and a Long epoch, all fixed after construction.
 */
package com.im.halochat.ui.chat.bean

data class MlsGroupInfo(
    val gid: String,
    val data: String,
    val epoch: Long
)
