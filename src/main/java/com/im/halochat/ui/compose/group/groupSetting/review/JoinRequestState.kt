/*
 * Represents the join-request screen as one of four exclusive states, with Empty kept separate
 * from Success, and Error carrying a message.
 */
package com.im.halochat.ui.compose.group.groupSetting.review

import com.im.halochat.ui.compose.common.State

sealed class JoinRequestState : State {
    object Loading : JoinRequestState()
    object Empty : JoinRequestState()
    data class Success(val content: JoinRequestStateContent) : JoinRequestState()
    data class Error(val message: String) : JoinRequestState()
}
