/*
 * One-shot effects the review screen consumes once, covering navigation, toasts, URLs and group
 * events; GroupEvent tags what an Event reports as changed.
 */
package com.im.halochat.ui.compose.group.groupSetting.review

import com.im.halochat.ui.compose.common.Effect

/**
 * 一次性事件 / 副作用
 */
sealed class GroupReviewEffect : Effect {
    object Back : GroupReviewEffect()
    data class ShowToast(val message: String) : GroupReviewEffect()
    object NavigateToChat:GroupReviewEffect()
    /** text is a string resource id */
    data class ShowCenterToast(val text: Int) : GroupReviewEffect()
    /**
     * As with ShowCenterToast, text is a string resource id, not literal text.
     */
    data class ShowBottomToast(val text: Int) : GroupReviewEffect()
    /** 无需审核时，加入成功通过事件交给页面处理 */
    data class Event(val type: GroupEvent, val data: Any?) : GroupReviewEffect()
    data class ShowUrl(val url: String) : GroupReviewEffect()
}

enum class GroupEvent {
    ROLE_CHANGED,
    JOINS_CHANGED
}
