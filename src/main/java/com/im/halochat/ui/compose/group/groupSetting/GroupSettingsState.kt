/*
 * Group settings screen is exactly one of these four states at any time.
 */
package com.im.halochat.ui.compose.group.groupSetting

import com.im.halochat.ui.compose.common.State

sealed class GroupSettingsState : State {
    data object Loading : GroupSettingsState()
    /**
     * The payload is typed Any, so consumers must check its runtime type before use.
     */
    data class Success(val data: Any) : GroupSettingsState()
    data class Error(val message: String) : GroupSettingsState()
    data object Empty : GroupSettingsState()
}
