/*
 * Models the group review screen as exactly one of three states, so a `when` over it needs no else
 * branch.
 */
package com.im.halochat.ui.compose.group.groupSetting.review

import com.im.halochat.ui.compose.common.State

sealed class GroupReviewState : State {
    object Loading : GroupReviewState()
    data class Success(val content: GroupReviewStateContent) : GroupReviewState()
    data class Error(val message: String) : GroupReviewState()
}
