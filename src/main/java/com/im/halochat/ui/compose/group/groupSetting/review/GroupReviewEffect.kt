package com.im.halochat.ui.compose.group.groupSetting.review

import com.im.halochat.ui.compose.common.Effect

/**
 * 一次性事件 / 副作用
 */
sealed class GroupReviewEffect : Effect {
    object Back : GroupReviewEffect()
    /**
     * The message is passed as text rather than a string resource.
     */
    data class ShowToast(val message: String) : GroupReviewEffect()
    object NavigateToChat:GroupReviewEffect()
}
