/*
 * Holds one person's profile data; the three flag fields default to false and group defaults to
 * GLOBAL.
 */
package com.im.halochat.ui.compose.common

data class Member(
    val id: String,
    val name: String,
    val username: String,
    val avatar: String,
    val hasVerification: Boolean = false,
    val hasPro: Boolean = false,
    val hasWarning: Boolean = false,
    val group: MemberGroup = MemberGroup.GLOBAL
)
