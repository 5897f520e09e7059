/*
 * Passes a cached draft to applyLoadedDraft unchanged, with no extra handling.
 */
package com.im.halochat.ui.compose.chat.viewmodel

import com.im.halochat.ui.chat.bean.DraftBean

internal fun BaseChatViewModel.applyCachedDraft(cached: DraftBean) {
    applyLoadedDraft(cached)
}
