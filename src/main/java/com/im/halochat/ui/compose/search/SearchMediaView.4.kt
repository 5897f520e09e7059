package com.im.halochat.ui.compose.search

import androidx.compose.foundation.background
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
    // Re-sorts newest first only when the result count or the search key changes, not when the
    // list instance changes.
    val sortedMedia = remember(mediaResults.size, searchKey) {
        mediaResults.sortedByDescending { it.created_at }
    }
    val pictureMessagesForViewer = remember(sortedMedia) {
        // Built from the sorted list so the viewer's order matches the newest-first grid.
        pictureMessagesForPhotoViewer(sortedMedia)
    }
    if (searchKey.isBlank()) {
        val mediaGridCells = remember(sortedMedia) {
            buildSearchMediaGridCells(sortedMedia)
        }
        // The empty view appears only once loading has finished; while loading with no cells, the
        // list shows just the spinner.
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
                    var gridItemIndex = 0
                    while (gridItemIndex < mediaGridCells.size) {
                        // Copied into a val because the lambda runs later, and reading the loop
                        // variable then would give its final value.
                        val rowStart = gridItemIndex
                        // Row keys come from the starting cell index, so rows already shown keep
                        // their keys when later pages append more cells.
                        item(key = "grid_row_$rowStart") {
                            SearchMediaGridRow(
                                cells = mediaGridCells.subList(
                                    rowStart,
                                    minOf(rowStart + 3, mediaGridCells.size),
                                ),
                                mediaLoading = mediaLoading,
                                mediaResults = mediaResults,
                                scope = scope,
                                navController = navController,
                                isGlobal = isGlobal,
                                pictureMessagesForViewer = pictureMessagesForViewer,
                            )
                        }
                        // Three cells per row; the last row may be shorter. For example, 7 cells
                        // give rows starting at 0, 3 and 6, the last holding one cell.
                        gridItemIndex += 3
                    }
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
                if (mediaGridCells.isNotEmpty()) {
                    // Wrapped in derivedStateOf so the badge recomposes only when the first
                    // visible row changes, not on every scroll offset.
                    val firstVisibleItemIndex by remember {
                        derivedStateOf { listState.firstVisibleItemIndex }
                    }
                    // Three grid cells per list row.
                    val firstCellIndex = firstVisibleItemIndex * 3
                    // The first visible item can be the loading row, whose index times three falls
                    // past the cells. For example, with 7 cells in 3 rows, item 3 gives 9, so no
                    // badge is shown.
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
        val filteredMediaRows = remember(sortedMedia) {
            // Only media with a preview file get a cell here, four per row.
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
                var filteredIndex = 0
                // The loop condition keeps each slice non-empty, so first() below always has an
                // element.
                while (filteredIndex < filteredMediaRows.size) {
                    val rowItems = filteredMediaRows.subList(
                        filteredIndex,
                        minOf(filteredIndex + 4, filteredMediaRows.size),
                    )
                    // The key includes the search key, so rows are rebuilt when the query changes
                    // even if the same item leads a row.
                    item(key = "search_row_${rowItems.first().fun_id}_$searchKey") {
                        SearchMediaRow(
                            items = rowItems,
                            searchKey = searchKey,
                            isGlobal = isGlobal,
                            navController = navController,
                            scope = scope,
                            sourceMedia = mediaResults,
                        )
                    }
                    filteredIndex += 4
                }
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
