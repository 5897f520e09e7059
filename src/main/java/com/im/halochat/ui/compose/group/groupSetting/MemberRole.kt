/*
 * Integer codes for a member's role in a group, where zero means the user is not in it.
 */
package com.im.halochat.ui.compose.group.groupSetting

object MemberRole {
    const val notInGroup = 0
    const val owner = 1
    const val admin = 2
    const val general = 3

    const val general_tmp = 4
}
