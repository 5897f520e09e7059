/*
 * Builds a Success state from the model's current content without emitting it.
 */
package com.im.halochat.ui.compose.group.groupSetting.review

internal suspend fun onGroupSuccessState(model: GroupJoinViewModel): GroupReviewState {
    return GroupReviewState.Success(model.currentContent)
}
