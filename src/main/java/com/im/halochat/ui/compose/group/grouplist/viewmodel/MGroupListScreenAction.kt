/*
 * Closed set of group list screen actions; when-expressions over it need no else.
 */
package com.im.halochat.ui.compose.group.grouplist.viewmodel

import com.im.halochat.ui.compose.common.Action

sealed class MGroupListScreenAction : Action {
    data class OnButtonClicked(val id: Int) : MGroupListScreenAction()
    data object LoadData : MGroupListScreenAction()
}
