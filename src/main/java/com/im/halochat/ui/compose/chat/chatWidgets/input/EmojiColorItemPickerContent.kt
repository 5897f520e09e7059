/*
 * Draws a horizontal picker popup of emoji variants: a rounded surface holding a lazy row, with a
 * divider after the first variant. selectedIndexAt turns a pointer x into a variant index using
 * the same size, spacing and divider terms that place the animated pill. It subtracts
 * selectedPortalXPx, which EmojiColorItemPickerContent writes whenever the popup is laid out.
 * While a pointer position is given, a pill slides under the selected index. Once it is null, the
 * selected item draws the pill itself, the row scrolls it into view, and taps report the variant
 * and its index through onSelectItem.
 */
package com.im.halochat.ui.compose.chat.chatWidgets.input

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.VerticalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionOnScreen
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.im.halochat.sdk.im.StickerManager
import com.im.halochat.theme.AppThemeState
import com.im.halochat.ui.compose.ext.roundedScale
import com.im.halochat.ui.compose.ext.scale

// Maps the pointer position to an item index; without a pointer position the initial index is used.
internal fun selectedIndexAt(
    items: List<String>,
    pointerX: Float?,
    initialIndex: Int,
    startOffsetPx: Float,
    itemSizePx: Float,
    spacingPx: Float,
    dividerExtraPx: Float,
    selectedPortalXPx: MutableFloatState,
): Int {
    // An empty list returns 0 before coerceIn is reached, because coerceIn(0, -1) would throw.
    if (items.isEmpty()) return 0
    // A pointer at exactly 0f is handled like no pointer and falls through to the initial index.
    if (pointerX != 0f && pointerX != null) {
        // The doubled pointer plus the start offset is made relative to the popup's left edge. For
        // example, pointer 100, start 20 and popup x 60 give x = 200 + 20 - 60 = 160.
        val x = pointerX * 2f + startOffsetPx - selectedPortalXPx.floatValue
        val stride = itemSizePx + spacingPx
        // Past the first stride the divider width is removed first, since the divider sits after
        // item 0. With item 40, spacing 8 and divider extra 12, the stride is 48 and (160 - 12) /
        // 48 = 3.08, which gives index 3, clamped to the list.
        return ((if (x > stride) x - dividerExtraPx else x) / stride).toInt().coerceIn(0, items.lastIndex)
    }
    // With no pointer, the initial index is clamped into 0..lastIndex.
    return initialIndex.coerceIn(0, items.lastIndex)
}

@Composable
fun EmojiColorItemPickerContent(
    selectedPortalXPx: MutableFloatState,
    theme: AppThemeState,
    pointerX: Float?,
    items: List<String>,
    contentStartPx: Float,
    itemSizePx: Float,
    spacingPx: Float,
    dividerExtraPx: Float,
    density: Density,
    itemSize: Dp,
    selectedIndex: State<Int>,
    popupMaxWidth: Dp,
    onSelectItem: (String, Int) -> Unit,
) {
    // Stores the popup's on-screen x after each placement. selectedIndexAt subtracts it, so the
    // hit math stays relative to this box.
    Box(
        modifier = Modifier.onGloballyPositioned { coords ->
            selectedPortalXPx.floatValue = coords.positionOnScreen().x
        },
        contentAlignment = Alignment.TopStart
    ) {
        // Padding comes before shadow and clip, so the circular shape and its shadow sit inside
        // the horizontal margin.
        Surface(
            modifier = Modifier
                .padding(horizontal = EmojiColorItemPickerConstant.popupHorizontalMargin)
                .shadow(elevation = 8.dp, shape = CircleShape)
                .clip(CircleShape),
            color = theme.background,
            tonalElevation = 6.dp,
        ) {
            PickerSurfaceContent(
                theme = theme,
                pointerX = pointerX,
                items = items,
                contentStartPx = contentStartPx,
                itemSizePx = itemSizePx,
                spacingPx = spacingPx,
                dividerExtraPx = dividerExtraPx,
                density = density,
                itemSize = itemSize,
                selectedIndex = selectedIndex,
                popupMaxWidth = popupMaxWidth,
                onSelectItem = onSelectItem
            )
        }
    }
}

@Composable
private fun PickerSurfaceContent(
    theme: AppThemeState,
    pointerX: Float?,
    items: List<String>,
    contentStartPx: Float,
    itemSizePx: Float,
    spacingPx: Float,
    dividerExtraPx: Float,
    density: Density,
    itemSize: Dp,
    selectedIndex: State<Int>,
    popupMaxWidth: Dp,
    onSelectItem: (String, Int) -> Unit,
) {
    // Remembered so scroll position survives recomposition and the effect below can read the row's
    // layout.
    val listScrollState = rememberLazyListState()
    // The same background serves the moving pill and the selected item after release, so both look
    // the same.
    val pillModifier = Modifier.background(theme.black.copy(alpha = 0.06f), RoundedCornerShape(roundedScale(9.dp)))

    // While the pointer is down, a pill follows the selected item.
    if (pointerX != null && selectedIndex.value in items.indices) {
        // The target mirrors selectedIndexAt: start + index × stride, plus the divider extra for
        // any index past 0. For example, start 16, stride 48, index 2 and extra 12 give 124 px.
        val pillOffsetXPx by animateFloatAsState(
            targetValue = contentStartPx + selectedIndex.value * (itemSizePx + spacingPx) +
                (if (selectedIndex.value != 0) dividerExtraPx else 0f),
            animationSpec = tween(durationMillis = 80, easing = FastOutSlowInEasing),
            label = "pillOffset"
        )
        // Emitted before the LazyRow, so the pill is drawn beneath the emoji. Its top padding
        // matches the row's 6.dp vertical padding.
        Box(
            Modifier
                .padding(top = 6.dp)
                .offset(x = with(density) { pillOffsetXPx.toDp() })
                .size(itemSize)
                .then(pillModifier)
        )
    }

    if (pointerX == null) {
        // Runs only after release and restarts whenever the selected index changes.
        LaunchedEffect(selectedIndex.value) {
            val targetIndex = selectedIndex.value

            // If the item is laid out, the row scrolls only when the item pokes outside the
            // viewport minus content padding. If it is not visible at all, the row always scrolls
            // to it.
            val selectedItemInfo = listScrollState.layoutInfo.visibleItemsInfo.firstOrNull { it.index == targetIndex }
            if (selectedItemInfo != null) {
                val viewportStart = listScrollState.layoutInfo.viewportStartOffset + listScrollState.layoutInfo.beforeContentPadding
                val viewportEnd = listScrollState.layoutInfo.viewportEndOffset - listScrollState.layoutInfo.afterContentPadding
                val itemStart = selectedItemInfo.offset
                val itemEnd = selectedItemInfo.offset + selectedItemInfo.size
                if (itemStart < viewportStart || itemEnd > viewportEnd) {
                    listScrollState.animateScrollToItem(targetIndex)
                }
            } else {
                listScrollState.animateScrollToItem(targetIndex)
            }
        }
    }

    // The row builder is rebuilt only when a key changes. selectedIndex is keyed as a State
    // object, so changes to its value reach items without rebuilding it.
    val row = remember<LazyListScope.() -> Unit>(items, itemSize, pointerX, selectedIndex, pillModifier, onSelectItem, theme) {
        {
            items.forEachIndexed { index, item ->
                item(key = item) {
                    pickerItem(itemSize, pointerX, index, pillModifier, onSelectItem, item, selectedIndex, this)
                }
                // The divider follows only the first item, which is why later indices add
                // dividerExtraPx.
                if (index == 0) {
                    item(key = "divider") {
                        VerticalDivider(
                            modifier = Modifier.height(scale(20.dp)),
                            thickness = EmojiColorItemPickerConstant.dividerThickness,
                            color = theme.black.copy(alpha = 0.05f)
                        )
                    }
                }
            }
        }
    }

    // Width is capped 16.dp below popupMaxWidth, and the row scrolls when the variants don't fit.
    LazyRow(
        modifier = Modifier
            .widthIn(max = popupMaxWidth - 16.dp)
            .padding(
                horizontal = EmojiColorItemPickerConstant.lazyRowHorizontalPadding,
                vertical = 6.dp
            ),
        state = listScrollState,
        horizontalArrangement = Arrangement.spacedBy(EmojiColorItemPickerConstant.itemSpacing),
        verticalAlignment = Alignment.CenterVertically,
        content = row
    )
}

// One variant of the picker row. While the pointer is down the moving pill marks the selection;
// after release the selected variant keeps the pill itself, and a tap picks a variant.
@Composable
private fun pickerItem(
    itemSize: Dp,
    pointerX: Float?,
    index: Int,
    pillModifier: Modifier,
    onSelectItem: (String, Int) -> Unit,
    item: String,
    selectedIndex: State<Int>,
    scope: LazyItemScope,
) {
    // The pill shows here only after release and on the selected index. A tap reports the variant
    // and its index.
    Box(
        modifier = Modifier
            .size(itemSize)
            .then(if (pointerX == null && selectedIndex.value == index) pillModifier else Modifier)
            .clickable { onSelectItem(item, index) },
        contentAlignment = Alignment.Center
    ) {
        // Each item is a hex sequence that StickerManager turns into the displayed emoji.
        Text(text = StickerManager.hexSequenceToEmoji(item), fontSize = scale(25.sp))
    }
}
