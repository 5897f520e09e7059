/*
 * Carries one group's commit string with a Long epoch and a user id.
 */
package com.im.halochat.ui.chat.bean

data class MlsCommit(
    val gid: String,
    val commit: String,//commitMsg
    val epoch: Long,
    val user_id: String
)
