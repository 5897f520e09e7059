/*
 * Always returns the navigate-to-chat effect, without any input or state change.
 */
package com.im.halochat.ui.compose.group.groupSetting.review

private suspend fun myGroupJoinsChangedEffect(): GroupReviewEffect {
    return GroupReviewEffect.NavigateToChat

}
