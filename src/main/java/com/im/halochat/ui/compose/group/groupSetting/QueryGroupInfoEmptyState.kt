/*
 * Returns the Empty settings state and does no other work.
 */
package com.im.halochat.ui.compose.group.groupSetting

suspend fun queryGroupInfoEmptyState(): GroupSettingsState {
    return GroupSettingsState.Empty
}
