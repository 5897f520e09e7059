/*
 * Pairs a group's commit string with an Int epoch, with no user id, unlike MlsCommit.
 */
package com.im.halochat.ui.chat.bean

data class MlsEpochCommit(
    val gid: String,
    val commit: String,//commitMsg
    val epoch: Int,
)
