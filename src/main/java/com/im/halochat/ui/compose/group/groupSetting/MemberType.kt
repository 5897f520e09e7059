/*
 * Lists group member kinds and, unlike the integer codes, has no not-in-group value.
 */
package com.im.halochat.ui.compose.group.groupSetting

enum class MemberType {
    owner, admin, general, general_tmp
}
