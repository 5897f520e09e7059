/*
 * Carries a group's welcome string, a Long epoch, one user id and a list of user ids.
 */
package com.im.halochat.ui.chat.bean

data class MlsWelcome(
    val gid: String,
    val welcome: String,
    val epoch: Long,
    val user_id: String,
    val user_list: List<String>,
)
