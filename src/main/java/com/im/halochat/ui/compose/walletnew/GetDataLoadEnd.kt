/*
 * Always yields the LoadEnd screen state, ignoring view-model data.
 */
package com.im.halochat.ui.compose.walletnew

import com.im.halochat.base.CommonScreenState

internal suspend fun WalletHomeViewModel.getDataLoadEnd(): CommonScreenState {
    return CommonScreenState.LoadEnd
}
