package com.im.halochat.ui.compose.user.devices

import com.im.halochat.ui.compose.common.State

/**
 * Devices State
 * Immutable state representing the UI at any point in time
 */
sealed class DevicesState : State {
    /**
     * Only Loading and Empty exist, and neither carries device data.
     */
    data object Loading : DevicesState()
    data object Empty : DevicesState()
}
