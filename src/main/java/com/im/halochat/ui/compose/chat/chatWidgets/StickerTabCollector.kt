/*
 * Tracks a flow of set ids and moves the selected tab index to the sticker set with that id.
 */
package com.im.halochat.ui.compose.chat.chatWidgets

import androidx.compose.runtime.MutableIntState

import com.im.halochat.sdk.bean.StickerSet

import kotlinx.coroutines.flow.FlowCollector

internal class StickerTabCollector(
    private val stickerSets: List<StickerSet>,
    private val selectedTabIndex: MutableIntState
) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        // An unknown id gives -1 from indexOfFirst, which is clamped to 0, the first tab.
        val index = stickerSets.indexOfFirst { it.set_id == value }.coerceAtLeast(0)
        selectedTabIndex.intValue = index
    }
}
