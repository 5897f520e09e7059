/*
 * Defines one-off devices screen effects: navigating to a route string or showing a toast text.
 */
package com.im.halochat.ui.compose.user.devices

import com.im.halochat.ui.compose.common.Effect

/**
 * Devices Effects
 * One-time side effects
 */
sealed class DevicesEffect : Effect {
    data class NavigateTo(val route: String) : DevicesEffect()
    data class ShowToast(val content: String) : DevicesEffect()
}
