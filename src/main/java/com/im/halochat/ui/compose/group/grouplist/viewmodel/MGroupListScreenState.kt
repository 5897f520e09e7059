/*
 * Group list screen states; each value is exactly one of these four cases.
 */
package com.im.halochat.ui.compose.group.grouplist.viewmodel

import com.im.halochat.ui.compose.common.State

sealed class MGroupListScreenState : State {
    data object Loading : MGroupListScreenState()
    /**
     * Typed Any; consumers must cast.
     */
    data class Success(val data: Any) : MGroupListScreenState()
    data class Error(val message: String) : MGroupListScreenState()
    data object Empty : MGroupListScreenState()
}
