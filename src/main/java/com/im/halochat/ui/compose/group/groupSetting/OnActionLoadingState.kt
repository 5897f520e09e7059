/*
 * Returns the Loading settings state and does no other work.
 */
package com.im.halochat.ui.compose.group.groupSetting

suspend fun onActionLoadingState(): GroupSettingsState {
    return GroupSettingsState.Loading
}
