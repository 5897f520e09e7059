/*
 * Renders the chat input's sticker picker. StickerInputPanel merges the default stickers with the
 * current user's StickerManager items and keeps the result in Compose state. It registers a change
 * listener that refills that state, and only then asks the manager for all stickers. The merged
 * map goes to StickerTable, which draws a bold header and rows of fixed-width cells for each map
 * entry. The sticker sets go to StickerTabRow, which draws a cover-and-title tab per set. The
 * caller's selectedIndex picks the highlighted tab and, with highlightSelected, the enlarged
 * header and tap-animated images of the matching section.
 */
package com.im.halochat.ui.compose.chat.chatWidgets.input

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.GridView
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import coil.compose.AsyncImage
import com.im.halochat.account.AccountHelper
import com.im.halochat.sdk.bean.StickerItem
import com.im.halochat.sdk.bean.StickerSet
import com.im.halochat.sdk.im.StickerManager
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.utils.HaloUtils
import java.util.UUID
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Shows the emojis in one horizontal row; each entry is a hex sequence turned into emoji text by
 * StickerManager.hexSequenceToEmoji, and a tap reports it through onClick with true as the second
 * argument.
 */
@Composable
private fun EmojiColorItemPicker(
    emojis: List<String>,
    initialPosition: Int,
    width: Float?,
    onEmojiPicked: () -> Unit,
    padding: Float,
    onClick: ((String, Boolean) -> Unit)? = null,
) {
    // Starts at 1 and is read as a multiplier, so the selected cell's side padding works out to
    // 16dp.
    val scale = remember { mutableFloatStateOf(1.0f) }

    // A non-null width picks the fixed cell size and also turns off the extra padding around the
    // selected cell.
    val size =
        if (width != null) {
            EMOJI_SIZE_FIX
        } else {
            EMOJI_SIZE
        }
    // Index of the emoji drawn enlarged, taken from initialPosition and kept across
    // recompositions.
    val selected = remember { mutableIntStateOf(initialPosition) }

    LazyRow(
        modifier = Modifier.wrapContentWidth(),
    ) {
        emojis.forEachIndexed { i, emoji ->
            item {
                Box(
                    modifier =
                        Modifier
                            .size(size)
                            .run {
                                // Only the width-less layout pads the selected cell on both sides,
                                // making room for its enlarged text.
                                if (width == null && i == selected.intValue) {
                                    this.padding(start = 16.dp * scale.value, end = 16.dp * scale.value)
                                } else {
                                    this
                                }
                            }
                            .clickable {
                                onClick?.invoke(emoji, true)
                            },
                    contentAlignment = Alignment.Center,
                ) {
                    // The selected emoji is scaled by 1.28, so 24sp text renders at roughly 30.7sp
                    // before the app-wide scale() is applied.
                    Text(
                        text = StickerManager.hexSequenceToEmoji(emoji),
                        modifier = Modifier.scale(if (i == selected.intValue) 1.28f else 1f),
                        fontSize = 24.sp.scale(),
                    )
                }
            }
        }
    }
}

/**
 * Builds the sticker panel: the table fills the height above the tab row, and a tapped sticker
 * goes straight to onStickerClicked.
 */
@Composable
fun StickerInputPanel(
    modifier: Modifier,
    highlightSelected: Boolean,
    selectedIndex: Int,
    tintColor: Color = IM_GRAY,
    onStickerClicked: (StickerItem) -> Unit,
) {
    val stickerManager: StickerManager = AccountHelper.getInstance(HaloUtils.userId).stickerManager
    val defaultStickers: StickerItems = loadDefaultStickers()

    // Default entries come first; a manager entry with the same key replaces the default list but
    // keeps its place in the map order, and new keys are appended after.
    val stickersData: MutableState<Map<String, List<StickerItem>>> = remember {
        mutableStateOf(
            defaultStickers.items + stickerManager.getStickerItems(),
        )
    }
    val stickerSets: MutableState<List<StickerSet>> =
        remember {
            mutableStateOf(stickerManager.getStickerSets())
        }
    // Keyed on Unit, this runs once per entry into composition; the listener is registered before
    // requestStickers so that changes caused by the request can reach it.
    LaunchedEffect(Unit) {
        stickerManager.addOnChangedListener {
            stickerSets.value = it
            // Rebuilds the map the same way as the initial value, defaults first with manager keys
            // overwriting, so section order stays stable across updates.
            val stickerTemp = LinkedHashMap(defaultStickers.items)
            for ((key, value) in stickerManager.getStickerItems()) {
                stickerTemp[key] = value
            }
            stickersData.value = stickerTemp
        }

        stickerManager.requestStickers(StickerRequestMode.All)
    }

    // Both list states are remembered here, so scroll positions outlive recompositions of the
    // table and the tab row.
    val lazyGridState = rememberLazyListState()
    val lazyListState = rememberLazyListState()

    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Bottom
    ) {
        Column(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .fillMaxHeight()
                    .weight(1f),
        ) {
            // Weighted, the table is measured after the tab row and takes the height it leaves.
            Box(modifier = Modifier.weight(1f)) {
                StickerTable(
                    stickers = stickersData.value,
                    stickerSets = stickerSets.value,
                    listState = lazyGridState,
                    highlightSelected = highlightSelected,
                    selectedIndex = selectedIndex,
                    columns = 5,
                    tintColor = tintColor,
                    sendSticker = { item ->
                        onStickerClicked(item)
                    },
                )
            }

            // An initialTabIndex of -1 means no tab starts as clicked; the highlighted tab comes
            // from selectedIndex.
            StickerTabRow(
                rowState = lazyListState,
                stickerSets = stickerSets.value,
                stickerManager = stickerManager,
                selectedIndex = selectedIndex,
                initialTabIndex = -1,
            )
        }
    }
}

/**
 * Draws one 44dp tab per sticker set, showing its cover image above a one-line title.
 */
@Composable
private fun ColumnScope.StickerTabRow(
    rowState: LazyListState,
    stickerSets: List<StickerSet>,
    stickerManager: StickerManager,
    selectedIndex: Int,
    initialTabIndex: Int,
) {
    // A tap writes this value, but the highlight below is decided by selectedIndex, not by this
    // value.
    var selectedTabIndex by remember { mutableIntStateOf(initialTabIndex) }

    LazyRow(
        modifier =
            Modifier
                .background(LIGHT_DIVIDER)
                .fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
        state = rowState,
        contentPadding = PaddingValues(horizontal = 16.dp, vertical = 1.dp),
    ) {
        itemsIndexed(stickerSets) { index, it ->
            Box(
                modifier =
                    Modifier
                        .size(44.dp)
                        .fillMaxHeight()
                        .clickable {
                            selectedTabIndex = index
                        }
                        .padding(vertical = 8.dp, horizontal = 4.dp),
                contentAlignment = Alignment.Center,
            ) {
                Column(
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.Center,
                ) {
                    // The tab at the caller's selectedIndex is wrapped in a rounded, bordered box
                    // with dark tints; the others show only the plain cover.
                    if (index == selectedIndex) {
                        IMSchemeBox(
                            modifier =
                                Modifier
                                    .padding(1.dp)
                                    .fillMaxWidth()
                                    .fillMaxHeight()
                                    .weight(1f),
                            roundRadius = 4,
                            borderStroke = 1,
                            color = IM_GRAY,
                            background =
                                IMSchemeBox.SchemeBoxBackground(
                                    SCHEME_DARK.copy(alpha = 0.08f),
                                    SCHEME_DARK.copy(alpha = 0.64f),
                                ),
                        ) {
                            // zIndex keeps the cover above the scheme box's background; the
                            // GridView icon stands in while the image loads.
                            AsyncImage(
                                modifier =
                                    Modifier
                                        .fillMaxWidth()
                                        .fillMaxHeight()
                                        .zIndex(1f)
                                        .padding(horizontal = 10.dp, vertical = 2.dp),
                                model = it.cover,
                                contentScale = ContentScale.FillHeight,
                                placeholder = rememberVectorPainter(Icons.Filled.GridView),
                                contentDescription = "StickerTabSelected",
                            )
                        }
                        // The title is 7sp with a 9sp line height and is cut to one ellipsized
                        // line so it fits under the 44dp tab.
                        Text(
                            text = it.title,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                            textAlign = TextAlign.Center,
                            fontSize = 7.sp.scale(),
                            color = IM_GRAY,
                            lineHeight = 9.sp.scale(),
                        )
                    } else {
                        AsyncImage(
                            modifier =
                                Modifier
                                    .fillMaxWidth()
                                    .fillMaxHeight()
                                    .weight(1f)
                                    .padding(1.dp),
                            model = it.cover,
                            contentScale = ContentScale.FillHeight,
                            placeholder = rememberVectorPainter(Icons.Filled.GridView),
                            contentDescription = "StickerTabUnSelected",
                        )
                        Text(
                            text = it.title,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                            textAlign = TextAlign.Center,
                            fontSize = 7.sp.scale(),
                            color = IM_GRAY,
                            lineHeight = 9.sp.scale(),
                        )
                    }
                }
            }
        }
    }
}

/**
 * Lays out each map entry as a section: a header titled from the first item's set, followed by
 * rows of a fixed number of cells.
 */
@Composable
fun StickerTable(
    stickers: Map<String, List<StickerItem>>,
    stickerSets: List<StickerSet>,
    listState: LazyListState,
    highlightSelected: Boolean,
    selectedIndex: Int,
    columns: Int,
    tintColor: Color = IM_GRAY,
    sendSticker: (StickerItem) -> Unit,
) {
    // Keyed on selectedIndex, so the flag drops back to false whenever the selection moves and is
    // set again while the selected section is laid out.
    val selectedStickerHead = remember(selectedIndex) { mutableStateOf(false) }
    // deltaScale is the target that scale animates toward; a tap sets it to 1.12, the only value
    // written to it here.
    val deltaScale = remember { mutableFloatStateOf(1f) }
    val scale =
        animateFloatAsState(targetValue = deltaScale.floatValue, label = "scale")

    Box(modifier = Modifier.fillMaxSize().padding(top = 0.dp)) {
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            state = listState,
            verticalArrangement = Arrangement.SpaceAround,
            contentPadding = PaddingValues(vertical = 4.dp),
        ) {
            // Counts sections in map iteration order, so selectedIndex 0 refers to the first entry
            // of the merged map.
            var setIndex = 0
            stickers.forEach { (_, items) ->
                val isSelectedHead = highlightSelected && setIndex == selectedIndex
                setIndex++
                if (isSelectedHead) selectedStickerHead.value = true
                // A new random key on each pass gives the header a fresh identity every time this
                // list content is rebuilt.
                item(key = UUID.randomUUID().toString()) {
                    // Each items list needs at least one element, because the title reads the
                    // first item's set; a selected header is 16sp × 1.5 = 24sp before scaling.
                    Text(
                        modifier = Modifier.padding(horizontal = 20.dp, vertical = 8.dp),
                        text = items.get(0).getSet().title,
                        fontWeight = FontWeight.ExtraBold,
                        fontSize = 16.sp.scale().run {
                            if (isSelectedHead) {
                                this.times(1.5f)
                            } else this
                        },
                    )
                }
                // Stickers are laid out as rows of a fixed column count
                items(items.chunked(columns)) { row ->
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceAround,
                    ) {
                        // With columns 5, twelve stickers chunk into rows of 5, 5 and 2, and
                        // SpaceAround spreads a short row's cells evenly.
                        row.forEach { it ->
                            if (it is StickerItemBlank) {
                                // A blank item keeps the 96dp cell footprint without an image.
                                Box(modifier = Modifier.size(96.dp).padding(8.dp))
                            } else {
                                // Each cell is 96dp with 8dp inner padding and clipped to
                                // StickerShape. The image is the least entry of urls by natural
                                // order, so urls must not be empty.
                                AsyncImage(
                                    modifier =
                                        Modifier
                                            .size(96.dp)
                                            .padding(8.dp)
                                            .clip(StickerShape)
                                            .run {
                                                if (isSelectedHead) {
                                                    // Only images in the selected section follow the
                                                    // animated scale.
                                                    this.scale(scale.value)
                                                } else {
                                                    this
                                                }
                                            }
                                            .clickable {
                                                // Sets the animation target before the sticker is
                                                // passed on to sendSticker.
                                                deltaScale.floatValue = 1.12f
                                                sendSticker(it)
                                            },
                                    model = it.urls.min(),
                                    placeholder = rememberVectorPainter(image = Icons.Filled.GridView),
                                    contentDescription = null,
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Stores the item's direct_show_id against its id through the current user's StickerManager. It
 * runs in a GlobalScope coroutine, so it returns at once and the write is not tied to any screen's
 * lifetime.
 */
internal fun chooseDirectShowId(item: StickerItem) {
    val stickerManager = AccountHelper.getInstance(HaloUtils.userId).stickerManager
    GlobalScope.launch {
        stickerManager.setSticker(item.id, item.direct_show_id)
    }
}

/**
 * Three blank items, each of which StickerTable draws as an empty 96dp cell.
 */
val BlankList: List<StickerItem> = listOf(StickerItemBlank(), StickerItemBlank(), StickerItemBlank())
