/*
 * Marks which phase a screen is in: loading, finished loading, or showing no content.
 */
package com.im.halochat.base

import com.im.halochat.ui.compose.common.State

sealed class CommonScreenState : State{
    data object Loading : CommonScreenState()
    data object LoadEnd : CommonScreenState()
    data object Empty : CommonScreenState()
}
