/*
 * Actions the drawer view model handles: initial load and id-carrying button click.
 */
package com.im.halochat.ui.compose.drawer

import com.im.halochat.ui.compose.common.Action

// 定义用户动作
sealed class UserScreenAction : Action {
    data object LoadData : UserScreenAction()
    data class OnButtonClicked(val id: Int) : UserScreenAction()
}
