/*
 * User screen actions: load data, or a button click carrying its integer id.
 */
package com.im.halochat.ui.compose.user.profile

import com.im.halochat.ui.compose.common.Action

sealed class UserScreenAction : Action {

    data object LoadData : UserScreenAction()
    data class OnButtonClicked(val id: Int) : UserScreenAction()
}
