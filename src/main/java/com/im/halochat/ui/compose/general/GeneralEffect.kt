/*
 * One-off events from GeneralViewModel: a toast carrying display text, or navigation to a route
 * string.
 */
package com.im.halochat.ui.compose.general

import com.im.halochat.ui.compose.common.Effect

sealed class GeneralEffect : Effect {
    data class ShowToast(val content: String) : GeneralEffect()
    data class NavigateTo(val route: String) : GeneralEffect()
}
