/*
 * Renders one row of a sticker or emoji grid inside a lazy list item. It takes the slice of
 * `stickers` for `rowIndex` and gives every cell an equal share of the width. In emoji mode (`mode
 * == 1`), cells show the emoji text. Cells with colour variants also get a badge, and a long press
 * opens `EmojiColorItemPicker`; how that press is handled depends on whether the picker fits the
 * window. In other modes, cells show an animated sticker that is paused while this row's key is
 * not among the list's visible items, or a shimmer for placeholder ids. Rows with fewer cells are
 * padded with weighted spacers, so every cell keeps the same width as in a full row.
 */
package com.im.halochat.ui.compose.chat.chatWidgets.input

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionOnScreen
import androidx.compose.ui.platform.LocalWindowInfo
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import com.im.halochat.R
import com.im.halochat.sdk.bean.StickerItem
import com.im.halochat.sdk.im.StickerManager
import com.im.halochat.ui.compose.chat.chatWidgets.StickerDragHandler
import com.im.halochat.ui.compose.common.ShimmerImageItem
import com.im.halochat.ui.compose.compositionLocal.LocalScale
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.widget.StickerAXrLottieView

// One row of the sticker grid. Each cell shows an emoji or a sticker; emoji with
// colour variants get a badge and open the colour picker.
@OptIn(ExperimentalFoundationApi::class)
@Composable
internal fun LazyItemScope.StickerRow(
    columnCount: Int,
    stickers: SnapshotStateList<StickerItem>,
    listState: LazyListState,
    bottomPadding: Dp,
    mode: Int,
    onStickerClick: (StickerItem) -> Unit,
    itemSize:Dp,
    fontSize: TextUnit,
    expressionButtonTint: Color?,
    rowIndex: Int,
) {
    // The slice bounds are derived from row and column; for example, columnCount 8, rowIndex 2 and
    // 20 stickers give start 16 and end min(24, 20) = 20, which is four cells.
    val rowStartIndex = rowIndex * columnCount
    val rowEndIndex = minOf(rowStartIndex + columnCount, stickers.size)
    // The key joins each item's id and direct_show_id. Visibility is only detected if the list
    // item was keyed with this same string. An empty slice falls back to "row-$rowIndex".
    val rowKey = buildString {
        for (i in rowStartIndex until rowEndIndex) {
            val item = stickers[i]
            append(item.id).append(",").append(item.direct_show_id).append(";")
        }
    }.ifEmpty { "row-$rowIndex" }
    // derivedStateOf rereads the layout info on every layout pass but only recomposes when the
    // boolean flips. Remembering it per rowKey rebuilds it when the row's content changes.
    val isRowVisible by remember(listState, rowKey) {
        derivedStateOf {
            listState.layoutInfo.visibleItemsInfo.any { it.key == rowKey }
        }
    }
    Row(
        modifier = Modifier
            .padding(bottom = bottomPadding)
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        for (i in rowStartIndex until rowEndIndex) {
            val sticker = stickers[i]
            // Variants are only used in emoji mode and only those with category "emoji". In other
            // modes this is null.
            val relateStickerItems = sticker.relateStickerItems
                ?.takeIf { mode == 1 }
                ?.filter { it.category == "emoji" }
            // The per-cell state below is remembered by call position inside the loop, so it
            // belongs to the cell slot, not to a particular sticker.
            val isPanelOpen = remember { mutableStateOf(false) }
            val longPressStartX = remember { mutableFloatStateOf(0f) }
            val emojiPickerWidth = remember { mutableFloatStateOf(0f) }
            val hasOpened = remember { mutableStateOf(false) }
            val selectedEmojiId = remember { mutableStateOf("") }
            val itemStartX = remember { mutableFloatStateOf(0f) }
            // Whether the colour picker fits the window; null when the emoji has no variants.
            val popupWidthThreshold =
                if (mode == 1 && relateStickerItems.isNullOrEmpty().not()) {
                    // The count includes the base emoji plus its variants; for example, five
                    // variants give six picker items.
                    val itemCount = relateStickerItems!!.size + 1
                    val windowWidth = LocalWindowInfo.current.containerDpSize.width
                    // This is the fixed horizontal chrome of the picker: two outer margins, two
                    // inner paddings, one divider and one spacing.
                    val minimumWidth = EmojiColorItemPickerConstant.run {
                        popupHorizontalMargin * 2f +
                                lazyRowHorizontalPadding * 2f +
                                dividerThickness +
                                itemSpacing
                    }
                    val pickerItemSize = EmojiColorItemPickerConstant.getItemSize(LocalTheme.current, LocalScale.current)
                    // The picker fits only if the window is wider than the chrome plus itemCount
                    // times item size plus itemCount times spacing. With six items that is chrome
                    // + 6 × size + 6 × spacing.
                    windowWidth > minimumWidth +
                            pickerItemSize * itemCount.toFloat() +
                            EmojiColorItemPickerConstant.itemSpacing * itemCount.toFloat()
                } else {
                    null
                }
            // null means plain tap only. true adds drag tracking on top of tap. false opens the
            // picker on long press without a drag.
            val cellLongPressModifier = when (popupWidthThreshold) {
                null -> Modifier.clickable {
                    onStickerClick(sticker)
                }
                true -> {
                    // The handler is given the same state objects the picker reads, so its gesture
                    // updates reach the picker on the next recomposition. It is rebuilt when the
                    // sticker, list or callback changes.
                    val dragHandler = remember(sticker, stickers, onStickerClick) {
                        StickerDragHandler(
                            showEmojiColorPicker = isPanelOpen,
                            dragReferenceX = longPressStartX,
                            currentDragOffsetX = emojiPickerWidth,
                            pickEmojiId = selectedEmojiId,
                            item = sticker,
                            list = stickers,
                            onSelectSticker = onStickerClick,
                            draged = hasOpened,
                        )
                    }
                    Modifier
                        .clickable {
                            onStickerClick(sticker)
                        }
                        .pointerInput(sticker) {
                            // Keying pointerInput on the sticker restarts the gesture loop when
                            // the cell shows a different item.
                            with(dragHandler) { invoke() }
                        }
                }
                // Here the picker does not fit, so a long press only sets the open flag and no
                // drag offset is tracked.
                false -> Modifier.combinedClickable(
                    onLongClick = {
                        isPanelOpen.value = true
                    },
                    onClick = {
                        onStickerClick(sticker)
                    },
                )
            }
            // weight(1f) splits the row evenly. The recorded screen x is passed to the picker as
            // pressX to position it against this cell.
            val itemModifier = Modifier
                .weight(1f)
                .onGloballyPositioned {
                    itemStartX.floatValue = it.positionOnScreen().x
                }
                .then(cellLongPressModifier)
            Box(
                modifier = itemModifier,
                contentAlignment = Alignment.Center,
            ) {
                if (isPanelOpen.value) {
                    val currentId = sticker.id
                    // The base id goes first, followed by the variant ids. With no variants the
                    // list is empty.
                    val relateIds = relateStickerItems
                        ?.map { it.id }
                        ?.takeIf { it.isNotEmpty() }
                        ?.toMutableList()
                        ?.also { it.add(0, currentId) }
                        ?: listOf()
                    // The picker starts on the currently shown id. For example, if direct_show_id
                    // equals the second variant, the index is 2; if it is absent, the index is 0.
                    val initialIndex = relateIds
                        .indexOf(sticker.direct_show_id)
                        .takeIf { it != -1 }
                        ?: 0
                    EmojiColorItemPicker(
                        emojiIds = relateIds,
                        initialIndex = initialIndex,
                        dragOffsetX = if (popupWidthThreshold == true) {
                            // The drag offset is only passed when the picker was found to fit (only then a drag handler runs).
                            emojiPickerWidth.floatValue
                        } else {
                            // With no drag handler there is no drag offset to report.
                            null
                        },
                        onDismiss = { isPanelOpen.value = false },
                        pressX = itemStartX.floatValue,
                    ) { emojiId, needSync ->
                        onEmojiPicked(
                            item = sticker,
                            local = stickers,
                            onStickerClick = onStickerClick,
                            optionPanelShow = isPanelOpen,
                            selectedEmojiId = selectedEmojiId,
                            emojiId = emojiId,
                            isMine = needSync,
                        )
                    }
                }
                // Emoji mode draws text from the hex sequence, and sticker modes draw images.
                if (mode == 1) {
                    val isSuperEmoji = relateStickerItems?.isNotEmpty() == true
                    Box(
                        modifier = Modifier,
                        contentAlignment = Alignment.TopStart,
                    ) {
                        // direct_show_id (the chosen variant) takes priority, and the base id is
                        // used when it is empty.
                        Text(
                            StickerManager.hexSequenceToEmoji(sticker.direct_show_id.ifEmpty { sticker.id }),
                            fontSize = fontSize,
                        )
                        // The small badge marks emoji that have colour variants. It takes the tint
                        // only when one is given.
                        if (isSuperEmoji) {
                            Image(
                                painterResource(R.drawable.ic_emoji_color_badge), "",
                                modifier = Modifier
                                    .align(Alignment.BottomEnd)
                                    .size(4.dp),
                                colorFilter = expressionButtonTint?.let {
                                    ColorFilter.tint(
                                        it
                                    )
                                },
                            )
                        }
                    }

                } else {
                    // Ids with this prefix render a shimmer of the same size instead of an
                    // animation.
                    if (sticker.id.startsWith("占位")) {
                        ShimmerImageItem(
                            modifier = Modifier.size(itemSize),
                        )
                    } else {
                        // The animation is paused while the row is off screen, as reported by
                        // isRowVisible.
                        StickerAXrLottieView(
                            modifier = Modifier.size(itemSize),
                            stickerId = sticker.id,
                            stickerSetId = sticker.set_id,
                            category = mode,
                            autoPlay = true,
                            loopAnimation = true,
                            pause = !isRowVisible,
                            listState = listState
                        )
                    }
                }
            }
        }
        // Trailing spacers fill the missing columns; for example, 4 cells in 8 columns add 4
        // spacers, so the cells keep the same width as in a full row.
        repeat(columnCount - (rowEndIndex - rowStartIndex)) {
            Spacer(modifier = Modifier.weight(1f))
        }
    }
}
