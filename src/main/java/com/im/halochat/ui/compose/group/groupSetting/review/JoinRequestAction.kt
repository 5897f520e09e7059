/*
 * User intents for the join-request screen, each an `Action`. The singleton objects carry no data,
 * while `ToggleSelect`, `Accept` and `Reject` each carry the String id of one request.
 */
package com.im.halochat.ui.compose.group.groupSetting.review

import com.im.halochat.ui.compose.common.Action

sealed class JoinRequestAction : Action {
    object Init : JoinRequestAction()
    object Back : JoinRequestAction()
    object ToggleMultiSelect : JoinRequestAction()
    object ToggleSelectAll : JoinRequestAction()
    data class ToggleSelect(val id: String) : JoinRequestAction()
    data class Accept(val id: String) : JoinRequestAction()
    data class Reject(val id: String) : JoinRequestAction()
    object MultiAccept : JoinRequestAction()
    object MultiReject : JoinRequestAction()
}
