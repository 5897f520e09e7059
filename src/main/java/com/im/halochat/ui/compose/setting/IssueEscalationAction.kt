/*
 * Models each user input on the issue-escalation screen as an Action subtype. Data-class variants
 * carry the new value, while the two objects carry no payload.
 */
package com.im.halochat.ui.compose.setting

import android.net.Uri
import com.im.halochat.ui.compose.common.Action

sealed class IssueEscalationAction : Action {
    data object LoadData : IssueEscalationAction()
    data class SelectType(val type: String) : IssueEscalationAction()
    data class UpdateDescription(val description: String) : IssueEscalationAction()
    data class ToggleLogReporting(val enabled: Boolean) : IssueEscalationAction()
    data class AddImages(val uris: List<Uri>) : IssueEscalationAction()
    /**
     * Identifies the image to remove by its position, not by its Uri.
     */
    data class RemoveImage(val index: Int) : IssueEscalationAction()
    data object Submit : IssueEscalationAction()
}
