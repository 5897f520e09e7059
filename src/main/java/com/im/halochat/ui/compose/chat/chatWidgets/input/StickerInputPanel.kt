/*
 * Builds a sticker picker for one category. It first shows placeholder tabs and items, then loads
 * the real sticker sets and their items from the current account's sticker manager and swaps them
 * in. StickerInputPanel keeps two state values: the set list, and a map from set id to its items.
 * Both feed StickerTabRow and StickerTable, which share one lazy list state. Small helpers read
 * and write those states. onEmojiPicked and chooseDirectShowId store a picked variant id on an
 * item and save it in the background.
 */
package com.im.halochat.ui.compose.chat.chatWidgets.input

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.im.halochat.account.AccountHelper
import com.im.halochat.sdk.bean.StickerItem
import com.im.halochat.sdk.bean.StickerSet
import com.im.halochat.utils.HaloUtils
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal fun onEmojiPicked(item: StickerItem, local: SnapshotStateList<StickerItem>, onStickerClick: (StickerItem) -> Unit, optionPanelShow: MutableState<Boolean>, selectedEmojiId: MutableState<String>, emojiId: String, isMine: Boolean) {
    // A committed pick (a tap in the picker) closes the panel and re-tags the item. A hovered
    // variant only changes the selection.
    if (isMine) {
        writeBoolean(optionPanelShow, false)
        val newer = item.copy(direct_show_id = emojiId)
        // The save runs in the background, so onStickerClick receives the updated item before the
        // save has finished.
        chooseDirectShowId(newer)
        // indexOf matches by equality with the original item. If it is not found (-1), the local
        // list stays unchanged, but the click still fires with the updated item.
        val idx = local.indexOf(item)
        if (idx != -1) local[idx] = newer
        onStickerClick(newer)
    } else {
        setSelectedEmojiId(selectedEmojiId, emojiId)
    }
}

@Composable
fun StickerInputPanel(
    modifier: Modifier,
    isPopup: Boolean = false,
    category: Int,
    contentIconTint: Color? = null,
    onSelectSticker: (StickerItem) -> Unit
) {
    val mangerId = HaloUtils.userId
    val stickerManager = AccountHelper.Companion.getInstance(mangerId).stickerManager
    // A popup or category 1 uses 8 placeholder tabs; other panels use 5. The page holds four times
    // that, so 5 tabs give 20 placeholder items.
    val placeholderTabSize = if (!isPopup && category != 1) 5 else 8
    val placeholderPageNum = placeholderTabSize * 4
    val placeholderStickerSetId="占位"
    // Keyed by category, so switching category resets both states to placeholders until the new
    // load finishes.
    val last = remember(category) {
        mutableStateOf<Map<String, List<StickerItem>>>(
            mapOf(placeholderStickerSetId to List(placeholderPageNum) {
                StickerItem(
                    id = "${placeholderStickerSetId}_$it",
                    set_id = placeholderStickerSetId,
                    extra = "",
                    emoji_id = null,
                    category = placeholderStickerSetId,
                    render_data = null,
                    created_at = null,
                    updated_at = null
                )
            })
        )
    }
    val stickerSetList = remember(category) { mutableStateOf(listOf(StickerSet(
        placeholderPageNum,
        null,
        placeholderStickerSetId,
        placeholderStickerSetId,
        placeholderStickerSetId,
        placeholderStickerSetId,
        0,
        "",
        0,
        "",
        null,
        placeholderStickerSetId
    ))) }
    LaunchedEffect(category) {
        // A null result returns early and leaves the placeholders showing.
        val result = stickerManager.getStickerSets(category) ?: return@LaunchedEffect
        writeStickerSetList(stickerSetList, result)
        // Details are requested for the set ids just written, so the map keys line up with the new
        // set list.
        val itemsMap = stickerManager.getStickerSetsDetail(category, readStickerSetList(stickerSetList).map { it.set_id })
        val filtered = LinkedHashMap<String, List<StickerItem>>()
        for (key in itemsMap.keys) {
            // Sets whose item list is null or empty are dropped, so they get no section in the
            // table.
            itemsMap[key].takeIf { it?.isNotEmpty() == true }?.let { filtered[key] = it }
        }
        // Orders map entries by their set's position in the set list, so table sections follow the
        // tab order.
        val sorted = filtered.toSortedMap(compareBy { stickerSetId ->
            indexOfStickerSet(stickerSetList, stickerSetId)
        })
        writeStickerSetMap(last, sorted)
    }

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        val stickerLazyState = rememberLazyListState()
        // The tab row and the table share stickerLazyState, which is how the tabs and the table
        // scroll position stay linked.
        StickerTabRow(stickerLazyState, readStickerSetList(stickerSetList), stickerManager, category, placeholderTabSize)

        val stickerSetItemMap = readStickerSetMap(last)
        val stickerSets = readStickerSetList(stickerSetList)
        // Remembered per onSelectSticker, so the table gets a stable lambda. Items in the
        // placeholder category are ignored, so taps before loading finishes do nothing.
        val onSelect = remember(onSelectSticker) {
            { item: StickerItem ->
                if (item.category == "占位") {// avoid select placeholder sticker
                } else {
                    onSelectSticker(item)
                }
            }
        }
        StickerTable(stickerSetItemMap, stickerSets, stickerLazyState, isPopup, category, placeholderTabSize, contentIconTint, onSelect)
    }
}

private fun readStickerSetMap(last: MutableState<Map<String, List<StickerItem>>>): Map<String, List<StickerItem>> = last.value

private fun readStickerSetList(state: MutableState<List<StickerSet>>): List<StickerSet> = state.value

private fun indexOfStickerSet(state: MutableState<List<StickerSet>>, id: String): Int {
    return readStickerSetList(state).indexOfFirst { it.set_id == id }
}

private fun readBoolean(state: MutableState<Boolean>): Boolean = state.value

fun writeBoolean(state: MutableState<Boolean>, value: Boolean) { state.value = value }

fun readFloat(state: MutableFloatState): Float = state.floatValue

private fun readScale(state: MutableFloatState): Float = state.floatValue

fun readBooleanFlag(state: MutableState<Boolean>): Boolean = state.value

fun writeBooleanFlag(state: MutableState<Boolean>, value: Boolean) { state.value = value }

fun readEmojiId(state: MutableState<String>): String = state.value

private fun setSelectedEmojiId(state: MutableState<String>, value: String) { state.value = value }

private fun writeStickerSetList(state: MutableState<List<StickerSet>>, value: List<StickerSet>) { state.value = value }

private fun writeStickerSetMap(
    state: MutableState<Map<String, List<StickerItem>>>,
    value: Map<String, List<StickerItem>>
) { state.value = value }

private fun readOffset(state: MutableFloatState): Float = state.floatValue

/**
 * Launched on GlobalScope, so the save is not tied to the composition and can keep running after
 * the panel leaves. Nothing is returned to the caller about its outcome.
 */
internal fun chooseDirectShowId(item: StickerItem) {
    val stickerManager = AccountHelper.getInstance(HaloUtils.userId).stickerManager
    GlobalScope.launch {
        stickerManager.setSticker(item.id, item.direct_show_id)
    }
}
