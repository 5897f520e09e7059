/*
 * Copies the share link into the model's current content, then emits a Success state carrying that
 * updated content.
 */
package com.im.halochat.ui.compose.group.groupSetting.review

internal suspend fun applyShareLink(model: GroupJoinViewModel, shareLink: String) {
    model.currentContent = model.currentContent.copy(shareLink = shareLink)
    model.emitState {
        GroupReviewState.Success(model.currentContent)
    }
}
