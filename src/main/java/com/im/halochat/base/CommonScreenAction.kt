/*
 * Actions for loading screen data and for a click identified by id.
 */
package com.im.halochat.base

import com.im.halochat.ui.compose.common.Action

sealed class CommonScreenAction : Action {

    data object LoadData : CommonScreenAction()

    data class OnButtonClicked(val id: Int) : CommonScreenAction()
}
