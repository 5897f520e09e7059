/*
 * Applies a merged draft through applyLoadedDraft, the same path the cached draft takes.
 */
package com.im.halochat.ui.compose.chat.viewmodel

import com.im.halochat.ui.chat.bean.DraftBean

internal class LoadDraftApplyMerged(
    private val viewModel: BaseChatViewModel,
    private val merged: DraftBean,
) {
    operator fun invoke() {
        viewModel.applyLoadedDraft(merged)
    }
}
