/*
 * Passes the preview-finished signal on to the view model's onPreviewComplete.
 */
package com.im.halochat.ui.compose.chat.viewmodel

internal fun notifyPreviewComplete(viewModel: BaseChatViewModel) {
    viewModel.onPreviewComplete()
}
