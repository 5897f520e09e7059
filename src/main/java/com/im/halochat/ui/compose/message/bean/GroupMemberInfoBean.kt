/*
 * Pairs one heading character with the members listed under it.
 */
package com.im.halochat.ui.compose.message.bean

class GroupMemberInfoBean (
    val char: String,
    val users: List<GroupMemberInfo>
    )
