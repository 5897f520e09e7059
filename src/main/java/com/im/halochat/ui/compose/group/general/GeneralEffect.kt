/*
 * One-off events for the General page: show toast text, or navigate to a route.
 */
package com.im.halochat.ui.compose.group.general

import com.im.halochat.ui.compose.common.Effect

/**
 * General 页面 Effect
 */
sealed class GeneralEffect : Effect {
    data class ShowToast(val content: String) : GeneralEffect()
    data class NavigateTo(val route: String) : GeneralEffect()
}
