/*
 * Fills a produceState list with frequently used emojis, but only while the list is still empty.
 */
package com.im.halochat.ui.compose.chat.chatWidgets.msg

import androidx.compose.runtime.ProduceStateScope
import com.im.halochat.sdk.bean.StickerItem
import com.im.halochat.sdk.im.StickerManager

private suspend fun ProduceStateScope<List<StickerItem>>.loadFrequentlyUsedEmojis(
    stickerManager: StickerManager,
) {
    // Once a list is present, it is not rebuilt.
    if (value.isEmpty()) {
        this.value = stickerManager.buildFrequentlyEmojiList()
    }
}
