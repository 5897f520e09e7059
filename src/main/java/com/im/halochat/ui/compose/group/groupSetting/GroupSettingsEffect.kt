/*
 * Group settings one-off outcomes: a toast with given text, or popTo a route.
 */
package com.im.halochat.ui.compose.group.groupSetting

import com.im.halochat.ui.compose.common.Effect

sealed class GroupSettingsEffect : Effect {
    data class ShowToast(val content: String) : GroupSettingsEffect()
    data class popTo(val route: String) : GroupSettingsEffect()
}
