/*
 * Maps the back action to the Back effect and does nothing else.
 */
package com.im.halochat.ui.compose.group.groupSetting.review

internal suspend fun onActionBack(): GroupReviewEffect = GroupReviewEffect.Back
