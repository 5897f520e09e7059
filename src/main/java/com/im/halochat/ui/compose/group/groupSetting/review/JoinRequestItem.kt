/*
 * One join-request row; a new item starts PENDING and unselected unless those values are passed.
 */
package com.im.halochat.ui.compose.group.groupSetting.review

data class JoinRequestItem(
    val id: String,
    val name: String,
    val username: String,
    val avatar: String,
    val avatarColor: String = "",
    val status: JoinRequestStatus = JoinRequestStatus.PENDING,
    val isSelected: Boolean = false
)
