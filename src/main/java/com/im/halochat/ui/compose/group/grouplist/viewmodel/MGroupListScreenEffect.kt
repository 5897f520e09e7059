/*
 * Closed set of group list screen effects: navigation to a route string, or a toast message.
 */
package com.im.halochat.ui.compose.group.grouplist.viewmodel

import com.im.halochat.ui.compose.common.Effect

sealed class MGroupListScreenEffect : Effect {
    data class NavigateTo(val route: String) : MGroupListScreenEffect()
    data class ShowToast(val content: String) : MGroupListScreenEffect()
}
