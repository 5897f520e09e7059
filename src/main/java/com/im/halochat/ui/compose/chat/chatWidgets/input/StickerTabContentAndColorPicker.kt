/*
 * Renders two parts of the sticker input panel: a column of sticker-set tabs and a popup that
 * picks an emoji colour variant by dragging. A tab click writes its position into selectedTab and,
 * if the set's id is in indexById, jumps listState to that list index. The picker turns the drag
 * x-position into a variant index through selectedIndexAt and reports each new in-range index
 * through onEmojiSelected, with false while dragging and true on a tap. pressState is handed both
 * to selectedIndexAt and to the popup content as selectedPortalXPx, so both work from the same
 * value.
 */
package com.im.halochat.ui.compose.chat.chatWidgets.input

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.platform.LocalWindowInfo
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties
import com.im.halochat.sdk.bean.StickerSet
import com.im.halochat.sdk.im.StickerManager
import com.im.halochat.ui.compose.common.ShimmerImageItem
import com.im.halochat.ui.compose.common.Tab
import com.im.halochat.ui.compose.compositionLocal.localScale
import com.im.halochat.ui.compose.compositionLocal.localTheme
import com.im.halochat.ui.compose.ext.dpToPx
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.widget.StickerAXrLottieView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.math.roundToInt

@Composable
fun stickerTabRowContent(
    tabs: List<StickerSet>,
    selectedIndex: Int,
    indexById: Map<String, Int>,
    scope: CoroutineScope,
    listState: LazyListState,
    columnScope: ColumnScope,
    selectedTab: MutableIntState,
    mode: Int,
) {
    for (i in tabs.indices) {
        val tab = tabs[i]
        val isSelected = selectedIndex == i
        // The click lambda is remembered with these keys, so it is built again only when the
        // position, id map, set, scope or list state changes.
        val onTabClick: () -> Unit = remember(i, indexById, tab, scope, listState) {
            {
                selectedTab.intValue = i
                // A set whose id is missing from indexById still becomes the selected tab, but the
                // list does not scroll.
                indexById[tab.set_id]?.let { listIndex ->
                    scope.launch {
                        // scrollToItem suspends, so it runs in the given scope; it jumps straight
                        // to the item without animating.
                        listState.scrollToItem(listIndex)
                    }
                }
            }
        }
        Tab(
            selected = isSelected,
            onClick = onTabClick,
            modifier = with(columnScope) {
                Modifier
                    .padding(start = 4.dp, end = 4.dp, top = 2.dp, bottom = 6.dp)
                    .size(scale(26.dp))
                    .align(Alignment.CenterHorizontally)
            }
        ) {
            val item = tabs[i]
            // In mode 1 the logo is a hex sequence shown as emoji text; in any other mode the logo
            // is passed as render data and mode is passed as the category.
            if (mode == 1) {
                Text(
                    text = StickerManager.hexSequenceToEmoji(item.logo),
                    fontSize = scale(18.sp)
                )
            } else if (item.set_id.startsWith("占位")) {
                ShimmerImageItem(Modifier.fillMaxSize())
            } else {
                // autoPlay and loopAnimation are off, so tab icons are not started by this call.
                StickerAXrLottieView(
                    modifier = Modifier.fillMaxSize(),
                    stickerId = item.set_id,
                    renderData = item.logo,
                    stickerSetId = item.set_id,
                    category = mode,
                    placeHolder = null,
                    autoPlay = false,
                    loopAnimation = false,
                    listState = listState
                )
            }
        }
    }
}

@Composable
internal fun EmojiColorItemPicker(
    emojiIds: List<String>,
    initialIndex: Int,
    dragOffsetX: Float?,
    onDismiss: () -> Unit,
    pressX: Float,
    onEmojiSelected: ((String, Boolean) -> Unit)? = null
) {
    val theme = localTheme.current
    val haptic = LocalHapticFeedback.current
    // Starts at 0 and is passed both to selectedIndexAt and to the popup content.
    val pressState = remember { mutableFloatStateOf(0f) }
    val containerWidth = LocalWindowInfo.current.containerDpSize.width
    val itemSize = EmojiColorItemPickerConstant.getItemSize(theme, localScale.current)
    val density = LocalDensity.current
    val itemSizePx = with(density) { itemSize.toPx() }
    val itemSpacingPx = with(density) { EmojiColorItemPickerConstant.itemSpacing.toPx() }
    val dividerWidthPx = with(density) { EmojiColorItemPickerConstant.dividerThickness.toPx() }
    val lazyRowPaddingPx = with(density) { EmojiColorItemPickerConstant.lazyRowHorizontalPadding.toPx() }
    // For example, a 1 px divider next to 8 px spacing gives 9 px extra.
    val dividerPlusSpacingPx = dividerWidthPx + itemSpacingPx
    // The index is rebuilt when the item count, drag x or initial index changes, and
    // derivedStateOf also recalculates when Compose state read inside selectedIndexAt changes.
    val currentIndex = remember(emojiIds.size, dragOffsetX, initialIndex) {
        derivedStateOf {
            selectedIndexAt(
                items = emojiIds,
                pointerX = dragOffsetX,
                initialIndex = initialIndex,
                startOffsetPx = pressX,
                itemSizePx = itemSizePx,
                spacingPx = itemSpacingPx,
                dividerExtraPx = dividerPlusSpacingPx,
                selectedPortalXPx = pressState
            )
        }
    }
    val selectedIndex = currentIndex.value
    // Starting at initialIndex means the variant shown when the picker opens is not reported as a
    // new choice.
    val lastIndexState = remember { mutableIntStateOf(initialIndex) }
    // Report a newly hovered colour variant once, with a haptic tick.
    LaunchedEffect(selectedIndex) {
        if (currentIndex.value != lastIndexState.intValue) {
            val totalCount = emojiIds.size
            val nextIndex = currentIndex.value
            // An index outside 0 until size is ignored, and lastIndexState keeps its old value, so
            // dragging back onto that earlier variant is not reported again.
            if (nextIndex in 0 until totalCount) {
                haptic.performHapticFeedback(HapticFeedbackType.ContextClick)
                onEmojiSelected?.invoke(emojiIds[currentIndex.value], false)
                lastIndexState.intValue = currentIndex.value
            }
        }
    }

    Popup(
        offset = IntOffset(
            x = 0,
            y = (-dpToPx(45.dp)).roundToInt()
        ),
        onDismissRequest = onDismiss,
        properties = PopupProperties(
            focusable = true,
            dismissOnBackPress = true,
            dismissOnClickOutside = true
        )
    ) {
        EmojiColorItemPickerContent(
            selectedPortalXPx = pressState,
            theme = theme,
            pointerX = dragOffsetX,
            items = emojiIds,
            contentStartPx = lazyRowPaddingPx,
            itemSizePx = itemSizePx,
            spacingPx = itemSpacingPx,
            dividerExtraPx = dividerPlusSpacingPx,
            density = density,
            itemSize = itemSize,
            selectedIndex = currentIndex,
            popupMaxWidth = containerWidth,
            // A tap in the picker commits that variant.
            onSelectItem = { emojiId, _ -> onEmojiSelected?.invoke(emojiId, true) }
        )
    }
}
