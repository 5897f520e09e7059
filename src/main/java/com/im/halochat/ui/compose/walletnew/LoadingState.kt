/*
 * Always yields the Loading screen state without touching view-model data.
 */
package com.im.halochat.ui.compose.walletnew

import com.im.halochat.base.CommonScreenState

internal suspend fun WalletHomeViewModel.loadingState(): CommonScreenState {
    return CommonScreenState.Loading
}
