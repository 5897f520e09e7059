/*
 * Applies a previously cached draft to the view model through applyLoadedDraft.
 */
package com.im.halochat.ui.compose.chat.viewmodel

import com.im.halochat.ui.chat.bean.DraftBean

internal class LoadDraftApplyCached(
    private val viewModel: BaseChatViewModel,
    private val cached: DraftBean,
) {
    operator fun invoke() {
        viewModel.applyLoadedDraft(cached)
    }
}
