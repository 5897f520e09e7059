/*
 * One-off Effect events for the issue-escalation screen, kept separate from its State.
 */
package com.im.halochat.ui.compose.setting

import com.im.halochat.ui.compose.common.Effect

sealed class IssueEscalationEffect : Effect {
    data class ShowToast(val message: String) : IssueEscalationEffect()
    data object SubmitSuccess : IssueEscalationEffect()
}
