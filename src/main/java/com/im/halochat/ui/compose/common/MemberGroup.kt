/*
 * Places a Member relative to a chat; GLOBAL is the group Member uses by default.
 */
package com.im.halochat.ui.compose.common

enum class MemberGroup {
    IN_CHAT,
    NOT_IN_CHAT,
    GLOBAL
}
