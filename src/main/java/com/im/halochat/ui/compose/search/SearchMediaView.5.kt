/*
 * Adds lazy-list items that show search media results as a grid, mapping a flat list of cells onto
 * rows of three by index. Each filled cell tracks its chat session through produceState seeded
 * from SessionCache, and passes that state to onSearchMediaCellClick on tap. The thumbnail is
 * drawn by MsgImage at the measured cell size, with a video icon on top for video cells. A
 * trailing 16dp spacer item is added only when a footer is requested and the footer list is
 * non-empty.
 */
package com.im.halochat.ui.compose.search

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.produceState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.im.halochat.R
import com.im.halochat.cache.SessionCache
import com.im.halochat.sdk.bean.Session
import com.im.halochat.ui.compose.chat.chatWidgets.msg.MsgImage
import com.im.halochat.ui.compose.ext.dpToPx
import com.im.halochat.ui.compose.ext.scale
import kotlinx.coroutines.CoroutineScope

// Search media results laid out as rows of three square cells, with an optional footer item.
private fun LazyListScope.searchMediaResultsItems(
    cells: List<SearchMediaGridCell>,
    showFooter: Boolean,
    footer: List<FileFetchItem>,
    scope: CoroutineScope,
    controller: NavController,
    selectable: Boolean,
    selected: ArrayList<SearchMediaGridCell>
) {
    // The row count is a ceiling division: 7 cells give (7+2)/3 = 3 rows, the last holding one
    // cell. Each key joins the row's first message id (empty when null) with the row index, so
    // rows stay distinct even when ids repeat.
    items(
        count = (cells.size + 2) / 3,
        key = { rowIndex ->
            val first = rowIndex * 3
            if (first < cells.size) {
                "${cells[first].message.cli_msg_id ?: ""}_row_$rowIndex"
            } else {
                "row_$rowIndex"
            }
        }
    ) { rowIndex ->
        Row(modifier = Modifier.fillMaxWidth()) {
            for (column in 0 until 3) {
                // Row-major index: row 2, column 1 maps to cell 7.
                val index = 3 * rowIndex + column
                // Equal weights with a 1:1 aspect ratio make square cells. Slots past the end
                // still take their share of width, so a short last row lines up with the rows
                // above.
                Box(modifier = Modifier.weight(1f).aspectRatio(1f)) {
                    if (index < cells.size) {
                        val cell = cells[index]
                        // Starts from the cached session and re-reads the cache whenever the
                        // cell's chat_id changes.
                        val session = produceState<Session?>(
                            SessionCache.get(cell.message.chat_id),
                            cell.message.chat_id
                        ) {
                            value = SessionCache.get(cell.message.chat_id)
                        }
                        Box(
                            modifier = Modifier
                                .fillMaxSize()
                                .clickable {
                                    // Passes the State itself rather than its value, so the
                                    // handler sees the session as it is at tap time.
                                    onSearchMediaCellClick(scope, cell, controller, selectable, selected, session)
                                }
                        ) {
                            // BoxWithConstraints supplies maxWidth, the cell's actual width.
                            BoxWithConstraints(modifier = Modifier.fillMaxSize()) {
                                // Image is requested at the cell width in pixels, never below 48px.
                                val sizePx = maxWidth.dpToPx().coerceAtLeast(48f)
                                MsgImage(
                                    modifier = Modifier.fillMaxSize(),
                                    fileId = cell.fileId,
                                    width = sizePx,
                                    height = sizePx,
                                    message = cell.message
                                )
                            }
                            // Declared after the image in the same Box, so the icon is drawn on
                            // top of it.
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
    // Only a spacer is emitted here; the footer entries themselves are not drawn.
    if (showFooter && footer.isNotEmpty()) {
        item {
            Spacer(modifier = Modifier.height(16.dp))
        }
    }
}
