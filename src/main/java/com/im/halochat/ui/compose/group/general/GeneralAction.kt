/*
 * Actions the General page sends its view model: load data, or a button click carrying its id.
 */
package com.im.halochat.ui.compose.group.general

import com.im.halochat.ui.compose.common.Action

/**
 * General 页面 Action
 */
sealed class GeneralAction : Action {
    data object LoadData : GeneralAction()
    data class OnButtonClicked(val id: Int) : GeneralAction()
}
