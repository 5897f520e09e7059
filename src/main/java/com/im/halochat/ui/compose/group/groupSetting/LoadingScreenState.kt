/*
 * Hands back the fixed Loading screen state, ignoring any view model state.
 */
package com.im.halochat.ui.compose.group.groupSetting

import com.im.halochat.base.CommonScreenState

fun SearchGroupMemberViewModel.loadingScreenState(): CommonScreenState {
    return CommonScreenState.Loading
}
