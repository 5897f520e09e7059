package com.im.halochat.ui.compose.user.devices

import com.im.halochat.ui.compose.common.Action

/**
 * Devices Actions
 * User actions that trigger state changes
 */
sealed class DevicesAction : Action {
    data object LoadData : DevicesAction()
    data object TerminateAll : DevicesAction()
    /**
     * Carries the id of the single device to end, while TerminateAll carries none.
     */
    data class TerminateDevice(val deviceId: String) : DevicesAction()
    data class OnButtonClicked(val id: Int) : DevicesAction()
}
