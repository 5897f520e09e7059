/*
 * Renders an input panel for inserting emoji as text or sending stickers, with an optional bottom
 * bar for opening the keyboard, switching tabs and deleting. One saveable Boolean decides which
 * grid is active. It picks the category passed to StickerInputPanel, the tab control flips it, and
 * each tap reads it again to choose between typing text and sending a sticker. In popup mode the
 * bottom bar is hidden and every tapped item goes to onSelectSticker.
 */
package com.im.halochat.ui.compose.chat.chatWidgets.input

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.im.halochat.R
import com.im.halochat.sdk.bean.StickerItem
import com.im.halochat.sdk.im.StickerManager
import com.im.halochat.theme.tabBg
import com.im.halochat.ui.compose.common.ChangeTableEnhanced
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.scale

@Composable
fun EmojiTable(
    onTextAdded: (String) -> Unit,
    onTextDelete: () -> Unit,
    onSelectSticker: (StickerItem) -> Unit,
    isPopup: Boolean = false,
    onlyEmoji: Boolean = false,
    contentIconTint: Color? = null,
    onOpenKeyboard: (() -> Unit)? = null
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(top = 12.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // rememberSaveable keeps the chosen tab across recreation such as rotation; it starts
        // true, so the emoji grid shows first.
        val state = rememberSaveable { mutableStateOf(true) }
        val weight = 1f
        // Passed on as category: state true gives 1 (emoji grid), false gives 2 (sticker grid).
        val columns = if (readEmojiPanelState(state)) 1 else 2
        // The selection lambda is remembered on its inputs, so StickerInputPanel keeps the same
        // instance across recompositions until a callback, isPopup or the state object changes.
        StickerInputPanel(
            modifier = Modifier.weight(weight),
            category = columns,
            isPopup = isPopup,
            contentIconTint = contentIconTint,
            onSelectSticker = remember(onTextAdded, isPopup, onSelectSticker, state) {
                { sticker ->
                    emojiTableSelectSticker(
                        onTextAdded = onTextAdded,
                        isPopup = isPopup,
                        onSelectSticker = onSelectSticker,
                        state = state,
                        sticker = sticker,
                    )
                }
            }
        )
        // Popup mode leaves out the whole bottom bar, so the tab cannot be switched there and
        // state keeps its saved value.
        if (!isPopup) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(44.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Spacer(modifier = Modifier.width(18.dp))
                // Calls onOpenKeyboard when one is given; with null the click does nothing.
                Image(
                    painter = painterResource(R.drawable.ic_emoji_logo),
                    contentDescription = "show pop icon",
                    modifier = Modifier
                        .clickable(onClick = remember(onOpenKeyboard) { { onOpenKeyboard?.invoke() } })
                        .size(scale(22.dp))
                )
                Row(
                    modifier = Modifier
                        .weight(1f)
                        .height(28.dp),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.Top
                ) {
                    // With onlyEmoji the tab control is left out, but the surrounding row still
                    // takes weight 1f, so the delete icon stays at the right edge.
                    if (!onlyEmoji) {
                        // isCheck is true while stickers show. onChange stores the negation of the
                        // Boolean it receives, the same mapping as isCheck: a report of true sets
                        // state false, which selects the sticker grid.
                        ChangeTableEnhanced(
                            modifier = Modifier.width(150.dp),
                            table1 = "Emoji",
                            table2 = "Stickers",
                            background = tabBg,
                            selectTextColor = LocalTheme.current.fontT5,
                            normalText = LocalTheme.current.fontT5,
                            isCheck = !readEmojiPanelState(state),
                            onChange = remember(state) {
                                { current: Boolean -> writeEmojiPanelState(state, !current) }
                            }
                        )
                    }
                }
                // Calls onTextDelete with no arguments; what gets removed is decided by the
                // caller.
                Image(
                    painter = painterResource(R.drawable.ic_edit_delete),
                    contentDescription = "show pop icon",
                    modifier = Modifier
                        .clickable(onClick = remember(onTextDelete) { { onTextDelete() } })
                        .size(scale(22.dp))
                )
                Spacer(modifier = Modifier.width(18.dp))
            }
        }
    }
}

/** true: the emoji grid (category 1, the "Emoji" tab); false: the sticker grid. */
private fun readEmojiPanelState(state: MutableState<Boolean>): Boolean = state.value

/**
 * Writing the MutableState recomposes EmojiTable, which recomputes the category and isCheck from
 * the new value.
 */
private fun writeEmojiPanelState(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

/** In the emoji grid an item is typed as text; in the sticker grid it is sent as a sticker. */
private fun emojiTableSelectSticker(
    onTextAdded: (String) -> Unit,
    isPopup: Boolean,
    onSelectSticker: (StickerItem) -> Unit,
    state: MutableState<Boolean>,
    sticker: StickerItem,
) {
    // Text is typed only when the emoji grid is active outside popup mode; in a popup the item
    // always goes to onSelectSticker, even while state is true.
    if (readEmojiPanelState(state) && !isPopup) {
        // direct_show_id is used unless it is empty, in which case id is used, and the chosen
        // value is turned into text by StickerManager.hexSequenceToEmoji.
        onTextAdded(StickerManager.hexSequenceToEmoji(sticker.direct_show_id.ifEmpty { sticker.id }))
    } else {
        onSelectSticker(sticker)
    }
}
