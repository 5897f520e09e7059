/*
 * Draws a horizontal emoji picker row: a LazyRow of emoji cells with a divider after the first
 * one, plus a highlight for the current index taken from currentIndexState. While dragOffsetX is
 * non-null, the highlight is a separate Box whose x offset is computed from the pixel sizes and
 * animated. When dragOffsetX is null, the current cell paints its own background instead and the
 * list scrolls to that index. Tapping a cell passes its id and true to onEmojiSelected.
 */
package com.im.halochat.ui.compose.chat.chatWidgets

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
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.material3.VerticalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.im.halochat.sdk.im.StickerManager
import com.im.halochat.theme.AppThemeState
import com.im.halochat.ui.compose.ext.roundedScale
import com.im.halochat.ui.compose.ext.scale

/** 表情颜色选择横向列表内容 */
@Composable
internal fun EmojiColorRowContent(
    theme: AppThemeState,
    dragOffsetX: Float?,
    emojiIds: List<String>,
    lazyRowLeftPaddingPx: Float,
    itemSizePx: Float,
    spacingPx: Float,
    dividerExtraPx: Float,
    density: Density,
    itemSize: Dp,
    currentIndexState: State<Int>,
    screenWidth: Dp,
    onEmojiSelected: ((String, Boolean) -> Unit)?
) {
    val listState = rememberLazyListState()
    // The drag highlight and the in-row cell background share this shape and tint, so the
    // selection looks the same in both modes.
    val selectionShape = RoundedCornerShape(roundedScale(9.dp))
    val selectionModifier = Modifier
        .background(
            color = theme.black.copy(alpha = 0.06f),
            shape = selectionShape
        )

    // 拖动时显示跟随当前选中项移动的高亮块
    if (dragOffsetX != null) {
        val itemCount = emojiIds.size
        val idx = currentIndexState.value
        // An index outside the list, such as -1 or one at or past emojiIds.size, draws no
        // highlight.
        val showHighlight = idx in 0 until itemCount
        if (showHighlight) {
            // Example with padding 12, item 40, spacing 8 and divider extra 10: index 2 gives 12 +
            // 2 * 48 + 10 = 118 px. Every index except 0 adds the divider extra because the
            // divider sits after the first emoji.
            val pillTargetOffsetPx = lazyRowLeftPaddingPx + currentIndexState.value * (itemSizePx + spacingPx) +
                    (if (currentIndexState.value != 0) dividerExtraPx else 0f)
            // The 80 ms tween slides the highlight between cells when the index changes during a
            // drag, instead of letting it jump.
            val animatedPillOffsetPx = animateFloatAsState(
                targetValue = pillTargetOffsetPx,
                animationSpec = tween(durationMillis = 80, easing = FastOutSlowInEasing),
                label = "pillOffset"
            )
            // The 6.dp top padding matches the LazyRow's vertical padding, so the highlight lines
            // up vertically with the cells.
            Box(
                modifier = Modifier
                    .padding(top = 6.dp)
                    .offset(
                        x = with(density) { animatedPillOffsetPx.value.toDp() },
                        y = 0.dp
                    )
                    .size(itemSize)
                    .then(selectionModifier)
            )
        }
    }

    // 非拖动时滚动到当前选中项
    if (dragOffsetX == null) {
        // The effect is keyed on the index, so it restarts and scrolls again without animation on
        // each change made while not dragging.
        LaunchedEffect(currentIndexState.value) {
            listState.scrollToItem(currentIndexState.value)
        }
    }

    LazyRow(
        modifier = Modifier
            .widthIn(
                max = screenWidth - 16.dp
            )
            .padding(
                horizontal = EmojiColorItemPickerConstant.lazyRowHorizontalPadding,
                vertical = 6.dp
            ),
        state = listState,
        horizontalArrangement = Arrangement.spacedBy(EmojiColorItemPickerConstant.itemSpacing),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Items are keyed by emoji id, so ids must be unique and must not equal "divider", or
        // LazyRow rejects the duplicate key.
        emojiIds.forEachIndexed { index, emojiId ->
            item(key = emojiId) {
                val baseModifier = Modifier.size(itemSize)
                // The cell draws its own background only when not dragging, so it never shows
                // together with the drag highlight.
                val itemModifier = if (dragOffsetX == null && index == currentIndexState.value) {
                    baseModifier.then(selectionModifier)
                } else {
                    baseModifier
                }
                Box(
                    modifier = itemModifier.clickable {
                        onEmojiSelected?.invoke(emojiId, true)
                    },
                    contentAlignment = Alignment.Center
                ) {
                    // The current emoji is enlarged 1.28 times in both modes.
                    Text(
                        text = StickerManager.hexSequenceToEmoji(emojiId),
                        fontSize = 24.sp.scale(),
                        modifier = Modifier.scale(if (index == currentIndexState.value) 1.28f else 1f)
                    )
                }
            }
            // The divider is added once, after the first emoji, which is the gap that
            // dividerExtraPx stands for above.
            if (index == 0) {
                item(key = "divider") {
                    VerticalDivider(
                        modifier = Modifier.height(20.dp.scale()),
                        thickness = EmojiColorItemPickerConstant.dividerThickness,
                        color = theme.black.copy(alpha = 0.05f)
                    )
                }
            }
        }
    }
}
