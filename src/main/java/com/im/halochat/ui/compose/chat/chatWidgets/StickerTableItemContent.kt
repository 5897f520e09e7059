/*
 * Renders one row of a sticker or emoji grid inside a lazy list, taking rowNum items from the
 * shared snapshot list by row index and padding short rows with spacers. Each cell picks its touch
 * handling from two facts: whether the item has emoji colour variants, and whether the variant
 * picker fits the window width. A long press sets the cell's isPressed state, which shows
 * EmojiColorItemPicker. A chosen variant goes through onEmojiChosen, which writes the new item
 * back into the list and reports it to onSelectSticker. A cell draws as emoji text, a shimmer
 * placeholder or a Lottie sticker that pauses when its row is off screen.
 */
package com.im.halochat.ui.compose.chat.chatWidgets

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.waitForUpOrCancellation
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
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.input.pointer.PointerEventTimeoutCancellationException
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
import com.im.halochat.ui.compose.chat.chatWidgets.input.EmojiColorItemPicker
import com.im.halochat.ui.compose.chat.chatWidgets.input.chooseDirectShowId
import com.im.halochat.ui.compose.common.ShimmerImageItem
import com.im.halochat.ui.compose.compositionLocal.LocalScale
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.widget.StickerAXrLottieView

import kotlin.math.abs
import kotlin.math.min

/**
 * rowNum is the number of cells per row. category 1 marks emoji content, and only emoji cells can
 * have colour variants. list is shared with the caller and changed in place when a variant is
 * chosen.
 */
internal class StickerTableItemContent(
    private val rowNum: Int,
    private val list: SnapshotStateList<StickerItem>,
    private val lazyListState: LazyListState,
    private val columnSpace: Dp,
    private val category: Int,
    private val onSelectSticker: (StickerItem) -> Unit,
    private val itemSize: Dp,
    private val emojiFontSize: TextUnit,
    private val contentIconTint: Color?
) {
    /**
     * index is the row index in the lazy list, not an item index. For example, with rowNum 8, a
     * list of 20 and index 2, the row covers items 16 until 20: four cells followed by four
     * spacers.
     */
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val startIndex = index * rowNum
        val endIndex = min(startIndex + rowNum, list.size)
        // The key joins id and direct_show_id for each cell; for example, id "a" with
        // direct_show_id "b" gives "a,b;". Choosing a variant changes direct_show_id, so the key
        // changes and the remembered visibility state below is rebuilt. A row past the end of the
        // list gives an empty string and falls back to "row-index".
        val rowKey = (startIndex until endIndex).joinToString("") {
            "${list[it].id},${list[it].direct_show_id};"
        }.ifEmpty { "row-$index" }
        //当前行是否在可见区域内
        val isSelected = remember(lazyListState, rowKey) {
            // This is true only while some visible lazy item has a key equal to rowKey, so the
            // list must key its rows the same way. derivedStateOf re-reads layoutInfo on scroll
            // but recomposes readers only when the boolean flips.
            derivedStateOf {
                lazyListState.layoutInfo.visibleItemsInfo.any { visibleInfo ->
                    visibleInfo.key == rowKey
                }
            }
        }
        Row(
            modifier = Modifier
                .padding(bottom = columnSpace)
                .fillMaxWidth()
        ) {
            for (i in startIndex until endIndex) {
                val item = list[i]
                // Only items of category "emoji" count as colour variants. For non-emoji
                // categories this stays null, so every path below treats the cell as having no
                // variants.
                val relateEmos = if (category == 1) {
                    item.relateStickerItems?.filter {
                        it.category == "emoji"
                    }
                } else null

                // These states are remembered by their position in the loop, not by item. A cell
                // slot keeps its press state even if a different item moves into it.
                val isPressed = remember {
                    mutableStateOf(false)
                }
                val pressX = remember {
                    mutableFloatStateOf(0f)
                }
                val pressY = remember {
                    mutableFloatStateOf(0f)
                }
                val longPressBeyondSlop = remember {
                    mutableStateOf(false)
                }
                //当前选中的表情 id
                val targetIndex = remember {
                    mutableStateOf("")
                }

                // Screen x of the cell's left edge, refreshed on every layout pass and handed to
                // the picker for placement.
                val itemUpPositionX = remember {
                    mutableFloatStateOf(0f)
                }

                //多色表情弹窗能否在屏幕宽度内完整显示，无多色表情时为 null
                val popupWidth: Boolean? = if (!relateEmos.isNullOrEmpty()) {
                    val emojiCount = relateEmos.size + 1
                    val localWindowInfo = LocalWindowInfo.current
                    val theme = LocalTheme.current
                    val scale = LocalScale.current
                    localWindowInfo.containerDpSize.width > /*弹窗外边距*/
                            EmojiColorItemPickerConstant.popupHorizontalMargin * 2 + /*内边距*/
                            EmojiColorItemPickerConstant.lazyRowHorizontalPadding * 2 +
                            //分割线
                            EmojiColorItemPickerConstant.dividerThickness +
                            //间隙
                            EmojiColorItemPickerConstant.itemSpacing +
                            //图标
                            EmojiColorItemPickerConstant.getItemSize(theme, scale) * emojiCount +
                            EmojiColorItemPickerConstant.itemSpacing * emojiCount
                } else null

                Box(
                    modifier = Modifier
                        .weight(1f)
                        .onGloballyPositioned {
                            val realX = it.positionOnScreen().x
                            itemUpPositionX.floatValue = realX
                        }
                        .then(
                            when (popupWidth) {
                                null -> {
                                    Modifier.clickable {
                                        onSelectSticker(item)
                                    }
                                }

                                true -> {
                                    Modifier
                                        .clickable {
                                            //选择配置化的默认表情
                                            onSelectSticker(item)
                                        }
                                        .pointerInput(item) {
                                            awaitEachGesture {
                                                // The press state is reset at the start of every
                                                // gesture so a previous slide cannot leak into this
                                                // one.
                                                val down = awaitFirstDown()
                                                pressX.floatValue = down.position.x
                                                pressY.floatValue = down.position.y
                                                longPressBeyondSlop.value = false
                                                targetIndex.value = ""
                                                // If the finger lifts before the long-press timeout,
                                                // nothing is consumed and clickable handles the tap.
                                                // If the timeout expires first, the exception opens
                                                // the picker instead.
                                                try {
                                                    //未达到长按时长就抬起，交给clickable处理
                                                    withTimeout(viewConfiguration.longPressTimeoutMillis) {
                                                        waitForUpOrCancellation()
                                                    }
                                                } catch (e: PointerEventTimeoutCancellationException) {
                                                    //长按时显示多色表情弹窗
                                                    isPressed.value = true
                                                    // Every change is consumed until release, so
                                                    // clickable does not also fire on release. Only
                                                    // horizontal travel from the down point is measured,
                                                    // and once it passes touchSlop the flag stays set.
                                                    while (true) {
                                                        val change = awaitPointerEvent().changes.firstOrNull() ?: break
                                                        change.consume()
                                                        if (!change.pressed) {
                                                            break
                                                        }
                                                        if (abs(change.position.x - pressX.floatValue) > viewConfiguration.touchSlop) {
                                                            longPressBeyondSlop.value = true
                                                        }
                                                    }
                                                    //滑动后抬起，发送选中的表情
                                                    val chooseEmo = targetIndex.value
                                                    // A variant is sent on release only after a slide
                                                    // that the picker reported as hovering some emoji. A
                                                    // long press without sliding leaves the picker open
                                                    // for tapping; passing true closes it.
                                                    if (longPressBeyondSlop.value && chooseEmo.isNotEmpty()) {
                                                        onEmojiChosen(
                                                            item,
                                                            list,
                                                            onSelectSticker,
                                                            isPressed,
                                                            targetIndex,
                                                            chooseEmo,
                                                            true
                                                        )
                                                    }
                                                }
                                            }
                                        }
                                }

                                false -> Modifier.combinedClickable(
                                    onLongClick = {
                                        isPressed.value = true
                                    },
                                    onClick = {
                                        onSelectSticker(item)
                                    }
                                )
                            }
                        ),
                    contentAlignment = Alignment.Center,
                ) {
                    when (isPressed.value) {
                        false -> Unit
                        true -> {
                            //当前表情在最前，后面是多色表情
                            val allEmojis = relateEmos?.map { it.id }
                                ?.takeIf { it.isNotEmpty() }
                                ?.toMutableList()
                                ?.apply { add(0, item.id) }
                                ?: emptyList()
                            // The initial index is the position of direct_show_id, falling back to
                            // 0. For example, a direct_show_id equal to the second variant gives
                            // index 2.
                            EmojiColorItemPicker(
                                allEmojis,
                                allEmojis.indexOf(item.direct_show_id).let {
                                    if (it == -1) null else it
                                } ?: 0,
                                if (popupWidth == true) pressY.floatValue else null,
                                {
                                    //点击外部dismiss
                                    isPressed.value = false
                                },
                                itemUpPositionX.floatValue
                            ) { emojiId, isSelect ->
                                onEmojiChosen(item, list, onSelectSticker, isPressed, targetIndex, emojiId, isSelect)
                            }
                        }
                    }
                    // The emoji text uses direct_show_id when it is non-empty, so a chosen variant
                    // replaces the default glyph.
                    if (category == 1) {
                        Box {
                            Text(
                                text = StickerManager.hexSequenceToEmoji(
                                    item.direct_show_id.takeIf {
                                        it.isNotEmpty()
                                    } ?: item.id
                                ),
                                fontSize = emojiFontSize,
                            )
                            // The 4dp badge is shown only on cells that have colour variants,
                            // tinted when contentIconTint is set.
                            if (!relateEmos.isNullOrEmpty()) {
                                //多色表情标记
                                Image(
                                    painter = painterResource(R.drawable.ic_emoji_color_badge),
                                    contentDescription = "",
                                    modifier = Modifier
                                        .align(Alignment.BottomEnd)
                                        .size(4.dp),
                                    colorFilter = contentIconTint?.let {
                                        ColorFilter.tint(it)
                                    }
                                )
                            }
                        }
                    } else if (item.id.startsWith("占位")) {
                        ShimmerImageItem(
                            modifier = Modifier
                                .size(itemSize),
                        )
                    } else {
                        //使用lottie显示贴纸
                        StickerAXrLottieView(
                            modifier = Modifier.size(itemSize),
                            stickerId = item.id,
                            stickerSetId = item.set_id,
                            category = category,
                            loopAnimation = true,
                            autoPlay = true,
                            pause = !isSelected.value,
                            listState = lazyListState,
                        )
                    }
                }
            }
            // Empty slots get weighted spacers so a short last row keeps the same cell width as
            // full rows.
            val loopCount = rowNum - (endIndex - startIndex)
            for (i in 0 until loopCount) {
                //给空白区域占位，让item均匀排列分布
                Spacer(modifier = Modifier.weight(1f))
            }
        }
    }

    //处理多色表情弹窗的选择结果
    private fun onEmojiChosen(
        item: StickerItem,
        list: SnapshotStateList<StickerItem>,
        function: (StickerItem) -> Unit,
        isPressed: MutableState<Boolean>,
        variantColor: MutableState<String>,
        chooseEmojiId: String,
        isSelect: Boolean
    ) {
        // isSelect true means a final choice. The picker closes, and a copy with the new
        // direct_show_id replaces the first equal element in list, if there is one. The callback
        // then receives the copy, not the original. isSelect false only records the hovered id for
        // the slide-release path.
        if (isSelect) {
            isPressed.value = false//关闭Emotion弹窗
            //点击了Emotion的table item,需要替换当前展示,并且push
            val newItem = item.copy(direct_show_id = chooseEmojiId).also {
                chooseDirectShowId(it)
            }
            list.indexOf(item).takeIf { it != -1 }?.let { index ->
                list[index] = newItem
            }
            function(newItem)
        } else {
            variantColor.value = chooseEmojiId
        }
    }
}
