/*
 * Models the issue-escalation screen as either Loading or an immutable Content snapshot.
 */
package com.im.halochat.ui.compose.setting

import android.net.Uri
import com.im.halochat.ui.compose.common.State

sealed class IssueEscalationState : State {
    data object Loading : IssueEscalationState()
    /**
     * The defaults give an empty form with log reporting on. Uploaded image results are keyed by
     * each image's Uri.
     */
    data class Content(
        val selectedType: String = "",
        val description: String = "",
        val logReportingEnabled: Boolean = true,
        val isSubmitting: Boolean = false,
        val selectedImages: List<Uri> = emptyList(),
        val uploadedImageUrls: Map<Uri, String> = emptyMap(),
        val uploadedLogUrl: String? = null
    ) : IssueEscalationState()
}
