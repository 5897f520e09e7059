/*
 * Returns NavigateToChat unconditionally, with no suspension point or side effect.
 */
package com.im.halochat.ui.compose.group.groupSetting.review

/**
 * 群角色变化后跳转聊天
 */
private suspend fun myGroupRoleChangedEffect() : GroupReviewEffect{
    return GroupReviewEffect.NavigateToChat
}
