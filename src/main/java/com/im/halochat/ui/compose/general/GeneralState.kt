/*
 * States GeneralViewModel can emit; Success holds untyped data and Error a message string.
 */
package com.im.halochat.ui.compose.general

import com.im.halochat.ui.compose.common.State

sealed class GeneralState : State {
    data object Loading : GeneralState()
    data object Empty : GeneralState()
    data class Success(val data: Any) : GeneralState()
    data class Error(val message: String) : GeneralState()
}
