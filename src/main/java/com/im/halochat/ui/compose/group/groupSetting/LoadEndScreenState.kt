/*
 * Hands back the fixed LoadEnd screen state, ignoring any view model state.
 */
package com.im.halochat.ui.compose.group.groupSetting

import com.im.halochat.base.CommonScreenState

fun SearchGroupMemberViewModel.loadEndScreenState(): CommonScreenState {
    return CommonScreenState.LoadEnd
}
