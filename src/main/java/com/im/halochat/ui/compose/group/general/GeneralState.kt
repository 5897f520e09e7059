/*
 * States the General page renders: loading, empty, success with an untyped payload, or an error
 * message.
 */
package com.im.halochat.ui.compose.group.general

import com.im.halochat.ui.compose.common.State

/**
 * General 页面 State
 */
sealed class GeneralState : State {
    data object Loading : GeneralState()
    data object Empty : GeneralState()
    data class Success(val data: Any) : GeneralState()
    data class Error(val message: String) : GeneralState()
}
