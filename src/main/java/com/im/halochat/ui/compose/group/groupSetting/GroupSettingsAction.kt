/*
 * Group settings intents: load data, or a button click carrying an integer id.
 */
package com.im.halochat.ui.compose.group.groupSetting

import com.im.halochat.ui.compose.common.Action

sealed class GroupSettingsAction : Action {

    data object LoadData : GroupSettingsAction()

    data class OnButtonClicked(val id: Int) : GroupSettingsAction()
}
