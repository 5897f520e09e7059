/*
 * Defines the two inputs GeneralViewModel handles: a data load and a click carrying a button id.
 */
package com.im.halochat.ui.compose.general

import com.im.halochat.ui.compose.common.Action

sealed class GeneralAction : Action {
    data object LoadData : GeneralAction()
    data class OnButtonClicked(val id: Int) : GeneralAction()
}
