/*
 * Yields the navigate-to-chat effect unconditionally, and the caller decides when to emit it.
 */
package com.im.halochat.ui.compose.group.groupSetting.review

private suspend fun onActionEffect() : GroupReviewEffect {
    return GroupReviewEffect.NavigateToChat
}
