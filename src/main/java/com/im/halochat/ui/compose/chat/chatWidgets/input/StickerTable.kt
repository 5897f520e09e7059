/*
 * Lays out sticker or emoji packs in one lazy column: each pack gets a title item, followed by
 * rows of up to rowNum items that StickerRow draws. Pack titles come from stickerSets by matching
 * set_id. The cell size and font size depend on the popup flag and the category. onEmojiItemClick
 * decides whether a tapped item is inserted as emoji text, passed to onStickerSelect as a sticker,
 * or both.
 */
package com.im.halochat.ui.compose.chat.chatWidgets.input

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.toMutableStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.im.halochat.sdk.bean.StickerItem
import com.im.halochat.sdk.bean.StickerSet
import com.im.halochat.sdk.im.StickerManager
import com.im.halochat.ui.compose.compositionLocal.localTheme
import com.im.halochat.ui.compose.ext.scale

// In emoji mode the item is inserted as text; it is only passed on as a sticker
// as well when hasDirectShowId is set.
private fun onEmojiItemClick(
    onEmojiClick: (String) -> Unit,
    hasDirectShowId: Boolean,
    onStickerSelect: (StickerItem) -> Unit,
    isEmoji: Boolean,
    item: StickerItem
) {
    if (isEmoji) {
        // direct_show_id takes priority, and id is the fallback when it is empty; the chosen hex
        // sequence is converted to emoji text before it is inserted.
        val value = item.direct_show_id.ifEmpty { item.id }
        onEmojiClick(StickerManager.hexSequenceToEmoji(value))
        if (!hasDirectShowId) return
    }

    // Every non-emoji item reaches this call, and emoji items reach it only when hasDirectShowId
    // is true.
    onStickerSelect(item)
}

@Composable
fun StickerTable(
    map: Map<String, List<StickerItem>>,
    stickerSets: List<StickerSet>,
    lazyListState: LazyListState,
    isPopup: Boolean = false,
    category: Int,
    rowNum: Int,
    contentIconTint: Color? = null,
    onSelectSticker: (StickerItem) -> Unit
) {
    // Category 1 means emoji mode; it uses the compact 30dp cell and 25sp font, as popup mode
    // does.
    val isEmojiMode = category == 1
    val cellHeight = scale(if (isPopup || isEmojiMode) 30.dp else 60.dp)
    val contentFontSize = scale((if (isPopup || isEmojiMode) 25 else 40).sp)
    val horizontalPadding = scale(if (isPopup) 12.dp else 14.dp)
    val coroutineScope = rememberCoroutineScope()

    // Keyed on the map instance, so a new map rebuilds the state lists and an equal but unchanged
    // map reuses them.
    val stickerPacks = remember(map) {
        map.mapValues { it.value.toMutableStateList() }
    }

    LazyColumn(
        state = lazyListState,
        modifier = Modifier
            .fillMaxSize()
            .padding(top = 5.dp)
            .padding(horizontal = 7.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        stickerPacks.forEach { (id, icons) ->
            // Pack Title
            item(key = id) { // Stable key based on pack ID
                // If no set matches the pack id, the title is an empty string and the header row
                // is still kept.
                val stickerSet = stickerSets.firstOrNull { it.set_id == id }
                val name = stickerSet?.title ?: ""
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(20.dp)
                        .padding(start = 10.dp),
                    contentAlignment = Alignment.TopStart
                ) {
                    Text(text = name, color = localTheme.current.fontT5, fontSize = scale(12.sp))

                }
            }
            // Stickers in this Pack
            items(
                count = (icons.size + rowNum - 1) / rowNum,
                key = { index ->
                    val start = index * rowNum
                    val end = minOf(start + rowNum, icons.size)
                    var itemKey = ""
                    for (i in start until end) {
                        // The row count is a ceiling division, so rowNum must be positive; for
                        // example, 10 icons with rowNum 4 gives (10+3)/4 = 3 rows.
                        val item = icons[i]
                        // The key joins every item in the row, for example "a,;b,x;", and the
                        // row-index fallback applies only to an empty row.
                        itemKey += item.id + "," + item.direct_show_id + ";"
                    }
                    itemKey.ifEmpty { "row-$index" }
                }) { rowIndex ->
                StickerRow(
                    columnCount = rowNum, stickers = icons,
                    listState = lazyListState, bottomPadding = horizontalPadding,
                    mode = category, onStickerClick = onSelectSticker,
                    itemSize = cellHeight, fontSize = contentFontSize,
                    expressionButtonTint = contentIconTint, rowIndex = rowIndex
                )
            }
        }
    }
}
