/*
 * Builds a toast effect naming the clicked button id; any other action type makes the cast throw.
 */
package com.im.halochat.ui.compose.walletnew

import com.im.halochat.base.CommonScreenAction
import com.im.halochat.base.CommonScreenEffect

internal suspend fun WalletHomeViewModel.showClickedToast(action: CommonScreenAction): CommonScreenEffect {
    return CommonScreenEffect.ShowToast("Clicked ${(action as CommonScreenAction.OnButtonClicked).id}")
}
