/*
 * One-off events for the join-request screen: show a toast message, or navigate back.
 */
package com.im.halochat.ui.compose.group.groupSetting.review

import com.im.halochat.ui.compose.common.Effect

sealed class JoinRequestEffect : Effect {
    data class ShowToast(val message: String) : JoinRequestEffect()
    object Back : JoinRequestEffect()
}
