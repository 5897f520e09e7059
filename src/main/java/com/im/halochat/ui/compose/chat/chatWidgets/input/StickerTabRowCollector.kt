/*
 * Keeps the selected tab in step with the sticker set key that the flow emits.
 */
package com.im.halochat.ui.compose.chat.chatWidgets.input

import androidx.compose.runtime.MutableIntState
import com.im.halochat.sdk.bean.StickerSet
import kotlinx.coroutines.flow.FlowCollector

class StickerTabRowCollector(
    private val stickerSets: List<StickerSet>, private val selectedTabIndex: MutableIntState) :
    FlowCollector<String?> {
    override suspend fun emit(value: String?) {
        // A value that matches no set_id gives -1, which is clamped to tab 0.
        selectedTabIndex.intValue =
            stickerSets.indexOfFirst { it.set_id == value }.coerceAtLeast(0)
    }
}
