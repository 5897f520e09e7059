/*
 * Dismisses the shared loading dialog from within the chat list view model.
 */
package com.im.halochat.ui.compose.message.viewmodel

import com.im.halochat.utils.LoadingUtils

private suspend fun ChatListViewModel.dismissRetryLoading() {
        LoadingUtils.getInstance().dismissLoading()
    }
