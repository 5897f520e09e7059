/*
 * Closed set of user actions the group review screen sends; Init carries group info, which may be
 * null.
 */
package com.im.halochat.ui.compose.group.groupSetting.review

import com.im.halochat.ui.compose.bean.GroupInfoBean
import com.im.halochat.ui.compose.common.Action

sealed class GroupReviewAction : Action {
    /** 返回 */
    object BackClick : GroupReviewAction()
    data class Init(val groupInfo: GroupInfoBean?):GroupReviewAction()
    object JoinClick : GroupReviewAction()
}
