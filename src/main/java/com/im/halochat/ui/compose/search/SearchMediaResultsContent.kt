/*
 * Renders media search results in one of two layouts, picked by whether the search key is blank.
 * Both layouts start from the same results sorted newest first by created_at. The blank-key grid
 * turns that list into cells, emits them three per LazyColumn item, and overlays a badge for the
 * month of the top visible row. The keyed list shows one row per message that has a preview file
 * id. Both layouts append a spinner item while loading, and each cell or row loads its session
 * through produceState, with taps launched on this composable's coroutine scope.
 */
package com.im.halochat.ui.compose.search

import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.produceState
import androidx.compose.ui.res.painterResource
import com.im.halochat.R
import com.im.halochat.cache.SessionCache
import com.im.halochat.ui.compose.chat.chatWidgets.msg.MsgImage
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.dpToPx
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.im.halochat.sdk.bean.MessageItemBean
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.ui.compose.search.widget.EmptySearchMessageView

// Shows the media search results: a month-grouped grid with a floating month badge when the
// search key is blank, otherwise rows of the media that have a preview file.
@Composable
internal fun SearchMediaResultsContent(
    searchKey: String,
    mediaResults: List<MessageItemBean>,
    mediaLoading: Boolean,
    listState: LazyListState,
    navController: NavController,
    emptyMessage: String,
    isGlobal: Boolean,
) {
    val scope = rememberCoroutineScope()
    // The sort is keyed on the result count and search key, not on the list itself, so a different
    // list of the same size under the same key reuses the previous order.
    val sortedMedia = remember(mediaResults.size, searchKey) {
        mediaResults.sortedByDescending { it.created_at }
    }
    // Built once per sorted list and handed to every grid row, so each tapped cell opens the
    // viewer over the same picture list.
    val pictureMessagesForViewer = remember(sortedMedia) {
        pictureMessagesForPhotoViewer(sortedMedia)
    }
    if (searchKey.isBlank()) {
        val mediaGridCells = remember(sortedMedia) {
            buildSearchMediaGridCells(sortedMedia)
        }
        // The empty view appears only when there are no cells and nothing is loading; with zero
        // cells during a load, the grid layout shows just the spinner item.
        if (mediaGridCells.isEmpty() && !mediaLoading) {
            EmptySearchMessageView(emptyMessage)
        } else {
            Box(modifier = Modifier.fillMaxSize()) {
                LazyColumn(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(Color.White),
                    state = listState,
                ) {
                    // This loop runs while the LazyColumn content is declared and emits one item
                    // per three cells; for 7 cells it makes rows starting at 0, 3 and 6, and the
                    // last row gets subList(6, 7) with a single cell.
                    var gridItemIndex = 0
                    while (gridItemIndex < mediaGridCells.size) {
                        // rowStart is copied into a val so each item lambda keeps its own start
                        // index instead of reading gridItemIndex after the loop has moved it on.
                        val rowStart = gridItemIndex
                        item(key = "grid_row_$rowStart") {
                            SearchMediaGridRow(
                                cells = mediaGridCells.subList(
                                    rowStart,
                                    minOf(rowStart + 3, mediaGridCells.size),
                                ),
                                scope = scope,
                                navController = navController,
                                isGlobal = isGlobal,
                                pictureMessagesForViewer = pictureMessagesForViewer,
                            )
                        }
                        gridItemIndex += 3
                    }
                    // The spinner is the last item, after all grid rows, so the badge index math
                    // below still maps list items to cell rows.
                    if (mediaLoading) {
                        item(key = "loading") {
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(vertical = scale(16.dp)),
                                horizontalArrangement = Arrangement.Center,
                                verticalAlignment = Alignment.CenterVertically,
                            ) {
                                CircularProgressIndicator(
                                    modifier = Modifier.size(scale(24.dp)),
                                    strokeWidth = scale(2.dp),
                                    color = Color(0xFF797979),
                                )
                            }
                        }
                    }
                }
                // Declared after the LazyColumn inside the same Box, so the badge is drawn on top
                // of the grid.
                if (mediaGridCells.isNotEmpty()) {
                    // derivedStateOf limits recomposition to changes of the first visible index,
                    // not every scroll offset change.
                    val firstVisibleItemIndex by remember {
                        derivedStateOf { listState.firstVisibleItemIndex }
                    }
                    // Three grid cells per list row.
                    val firstCellIndex = firstVisibleItemIndex * 3
                    // Guards the case where the first visible item is the loading spinner; with 7
                    // cells there are 3 grid rows, so spinner index 3 gives cell 9, which is out
                    // of range and hides the badge.
                    if (firstCellIndex in mediaGridCells.indices) {
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(top = scale(10.dp)),
                            contentAlignment = Alignment.TopCenter,
                        ) {
                            SearchMediaGridMonthBadge(
                                monthBadgeTimeMs = mediaGridCells[firstCellIndex].monthLabelMillis,
                            )
                        }
                    }
                }
            }
        }
    } else {
        // In the keyed layout, only messages with a preview file id become rows.
        val filteredMediaRows = remember(sortedMedia) {
            sortedMedia.filter { searchMediaPreviewFileId(it) != null }
        }
        if (filteredMediaRows.isEmpty() && !mediaLoading) {
            EmptySearchMessageView(emptyMessage)
        } else {
            LazyColumn(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(horizontal = scale(16.dp))
                    .background(Color.White, RoundedCornerShape(scale(16.dp))),
                state = listState,
            ) {
                // One row per media message, newest first, with a divider under every row but the
                // last. The key includes the search key, so rows are rebuilt when the query changes.
                itemsIndexed(
                    items = filteredMediaRows,
                    key = { _, item -> "search_row_${item.cli_msg_id ?: item.message_id ?: ""}_$searchKey" },
                ) { index, item ->
                    // Starts from the cached session and loads it again whenever chat_id changes.
                    val sessionState = produceState(SessionCache.get(item.chat_id), item.chat_id) {
                        // This runs in produceState's coroutine, which is cancelled and restarted
                        // when chat_id changes and cancelled when the row leaves composition.
                        loadGlobalSession(item)
                    }
                    // The click handler receives the session State object rather than its current
                    // value, so it can read whatever session has loaded by the time of the tap.
                    SearchMediaRow(
                        item = item,
                        fileId = searchMediaPreviewFileId(item) ?: "",
                        session = sessionState.value,
                        searchKey = searchKey,
                        isGlobal = isGlobal,
                        onClick = GlobalNavigateClick(scope, navController, item, isGlobal, sessionState),
                    )
                    // The divider is indented 78dp from the start.
                    if (index != filteredMediaRows.lastIndex) {
                        HorizontalDivider(
                            modifier = Modifier.padding(start = scale(78.dp)),
                            color = LocalTheme.current.halo_bg_secondary,
                        )
                    }
                }
                // Same spinner as the grid layout; the "loading" key cannot clash because the two
                // layouts use separate LazyColumns.
                if (mediaLoading) {
                    item(key = "loading") {
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(vertical = scale(16.dp)),
                            horizontalArrangement = Arrangement.Center,
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            CircularProgressIndicator(
                                modifier = Modifier.size(scale(24.dp)),
                                strokeWidth = scale(2.dp),
                                color = Color(0xFF797979),
                            )
                        }
                    }
                }
            }
        }
    }
}

// One row of the month grid: up to three square cells, each showing the media thumbnail (with a
// play icon for videos); a tap opens the photo viewer over the grid's pictures, or the message.
@Composable
private fun SearchMediaGridRow(
    cells: List<SearchMediaGridCell>,
    scope: CoroutineScope,
    navController: NavController,
    isGlobal: Boolean,
    pictureMessagesForViewer: ArrayList<MessageItemBean>,
) {
    // Always lays out three equal-weight square boxes, even when the row has fewer cells, so a
    // short last row keeps the same cell width as full rows.
    Row(modifier = Modifier.fillMaxWidth()) {
        for (column in 0 until 3) {
            Box(modifier = Modifier.weight(1f).aspectRatio(1f)) {
                // Columns past the end of a short row stay as empty boxes.
                if (column < cells.size) {
                    val cell = cells[column]
                    // Each filled cell starts from the cached session for its chat and loads it in
                    // a coroutine keyed on chat_id, as the list rows do.
                    val sessionState = produceState(SessionCache.get(cell.message.chat_id), cell.message.chat_id) {
                        loadGlobalSession(cell.message)
                    }
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .clickable {
                                // The tap runs on the parent's scope so openSearchMediaCell can
                                // suspend; it gets the session State so it sees the latest loaded
                                // value.
                                scope.launch {
                                    openSearchMediaCell(cell, navController, isGlobal, pictureMessagesForViewer, sessionState)
                                }
                            }
                    ) {
                        // BoxWithConstraints exposes the cell's measured width, which sets the
                        // requested image size.
                        BoxWithConstraints(modifier = Modifier.fillMaxSize()) {
                            // Image is requested at the cell width in pixels, never below 48px.
                            val sizePx = maxWidth.dpToPx().coerceAtLeast(48f)
                            MsgImage(
                                modifier = Modifier.fillMaxSize(),
                                fileId = cell.fileId,
                                width = sizePx,
                                height = sizePx,
                                msg = cell.message
                            )
                        }
                        // The video icon is declared after the image, so it is drawn over the
                        // thumbnail, centred at a scaled 22dp.
                        if (cell.isVideo) {
                            Image(
                                painter = painterResource(R.drawable.ic_video),
                                contentDescription = null,
                                modifier = Modifier
                                    .align(Alignment.Center)
                                    .size(22.dp.scale())
                            )
                        }
                    }
                }
            }
        }
    }
}
