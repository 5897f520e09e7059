/*
 * Renders the media tab of the in-chat search, with a row of From and Date filters above a paged
 * results list, all driven by state held in InChatSearchViewModel. Confirming or clearing a filter
 * writes the new values into the model first and only then calls onMediaFilterChanged. One effect
 * restarts searchMedia(reset = true) whenever the search key changes, holding back non-empty keys
 * for 300 ms. A second effect watches the list's scroll position and requests further results with
 * reset = false. The empty-state text comes from mediaTabEmptyMessage and depends on the key and
 * on which filters are active.
 */
package com.im.halochat.ui.compose.search

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.chat.dialog.DateRangePickerDialog
import com.im.halochat.ui.compose.compositionLocal.LocalNavController
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.ui.compose.search.dialog.InChatFromSelectDialog
import com.im.halochat.ui.compose.search.viewmodel.InChatSearchViewModel
import com.im.halochat.ui.compose.search.widget.FilterButton
import com.im.halochat.ui.compose.search.widget.SelectedFilterChip
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.distinctUntilChanged

// Media search screen body: the date and sender filter dialogs, the filter chip row and the
// results list, with the search and scroll-paging effects.
@Composable
fun SearchMediaView(
    model: InChatSearchViewModel,
    isGlobal: Boolean = false,
    listState: LazyListState = rememberLazyListState()
) {
    // Read once here and passed down to SearchMediaResultsContent as navController.
    val controller = LocalNavController.current
    val searchKey = model.searchKey

    // Dialog visibility states
    var showDateDialog by remember { mutableStateOf(false) }
    // Both flags live only in this composition; each dialog below is shown while its flag is true
    // and hides itself by resetting the flag on dismiss or confirm.
    var showFromDialog by remember { mutableStateOf(false) }

    // Date Range Picker Dialog
    if (showDateDialog) {
        // The model stores dates as epoch-millisecond Longs, so confirm converts each Date with
        // time and the initial values convert back with Date(it), keeping null as null.
        DateRangePickerDialog(
            onDismiss = { showDateDialog = false },
            onConfirm = { start, end ->
                showDateDialog = false
                model.mediaStartDate = start?.time
                model.mediaEndDate = end?.time
                model.onMediaFilterChanged()
            },
            initialStartDate = model.mediaStartDate?.let { Date(it) },
            initialEndDate = model.mediaEndDate?.let { Date(it) }
        )
    }

    // Member Select Dialog (From filter)
    if (showFromDialog) {
        // toList hands the dialog a copy of fromCandidates taken at this recomposition.
        val candidates = model.fromCandidates.toList()
        // The chosen members replace both mediaSelectedUsers, which feeds the chip, and
        // mediaFromUserIds, which feeds the query; an empty selection leaves an empty, non-null id
        // list, which hasUserFilter below still treats as no filter.
        InChatFromSelectDialog(
            members = candidates,
            onDismiss = { showFromDialog = false },
            onMembersSelected = { selected ->
                showFromDialog = false
                model.mediaSelectedUsers.clear()
                model.mediaSelectedUsers.addAll(selected.map { it.toSearchUserInfoBean() })
                model.mediaFromUserIds = selected.map { it.userId }.toMutableList()
                model.onMediaFilterChanged()
            }
        )
    }

    // Restart the media search when the key changes; a non-empty key is debounced first
    LaunchedEffect(searchKey) {
        // LaunchedEffect cancels and restarts on every key change, so a key replaced within 300 ms
        // never reaches searchMedia; an empty key searches at once.
        if (searchKey.isNotEmpty()) delay(300)
        model.searchMedia(reset = true)
    }

    // The size, hasMore, loading and key inputs restart this effect and so reset
    // distinctUntilChanged; without them a list still sitting at the end after a page arrives
    // would never emit true again.
    LaunchedEffect(listState, model.mediaResults.size, model.mediaHasMore, model.mediaLoading, searchKey) {
        snapshotFlow {
            val layoutInfo = listState.layoutInfo
            val lastVisible = layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0
            val total = layoutInfo.totalItemsCount
            // With 20 items, paging fires once index 18 or later is visible; an empty list never
            // fires.
            total > 0 && lastVisible >= total - 2
        }.distinctUntilChanged().collect { atEnd ->
            if (atEnd) {
                model.searchMedia(reset = false)
            }
        }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(LocalTheme.current.halo_bg_secondary),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Filter UI: From and Date button
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp.scale(), vertical = 12.dp.scale()),
            horizontalArrangement = Arrangement.spacedBy(12.dp.scale()),
            verticalAlignment = Alignment.Top
        ) {
            // Filter: From
            if (model.mediaSelectedUsers.isNotEmpty()) {
                // The chip shows the first selected user and counts the others: three selected
                // gives count 2, one gives 0.
                val singleUser = model.mediaSelectedUsers.first()
                // Tapping the chip clears all selected users at once and sets the id filter to
                // null rather than to an empty list.
                SelectedFilterChip(
                    text = LanguageUtils.getUiString(R.string.filter_from),
                    name = singleUser.name,
                    avatar = singleUser.avatar,
                    avatarColor = singleUser.avatar_color,
                    state = singleUser.state,
                    count = if (model.mediaSelectedUsers.size > 1) model.mediaSelectedUsers.size - 1 else 0,
                    onClick = {
                        model.mediaSelectedUsers.clear()
                        model.mediaFromUserIds = null
                        model.onMediaFilterChanged()
                    }
                )
            } else {
                FilterButton(text = LanguageUtils.getUiString(R.string.filter_from)) { showFromDialog = true }
            }

            // Filter: Date
            if (model.mediaStartDate != null && model.mediaEndDate != null) {
                // Locale.ENGLISH keeps month names fixed whatever the device language; the label
                // is the start and end dates in month-day-year form joined by a hyphen.
                val dateFmt = SimpleDateFormat("MMM dd, yyyy", Locale.ENGLISH)
                // The non-null asserts rely on the check just above; both dates must be set for
                // the chip to appear.
                val dateLabel = "${dateFmt.format(Date(model.mediaStartDate!!))}-${dateFmt.format(Date(model.mediaEndDate!!))}"
                SelectedFilterChip(
                    text = dateLabel,
                    onClick = {
                        model.mediaStartDate = null
                        model.mediaEndDate = null
                        model.onMediaFilterChanged()
                    }
                )
            } else {
                FilterButton(text = LanguageUtils.getUiString(R.string.a_date)) { showDateDialog = true }
            }
        }

        val results = model.mediaResults
        val loading = model.mediaLoading
        // A null or empty id list both count as no sender filter.
        val hasUserFilter = !model.mediaFromUserIds.isNullOrEmpty()
        val hasDateFilter = model.mediaStartDate != null && model.mediaEndDate != null
        // The message varies with whether a key was typed and which filters are active.
        val emptyMessage = mediaTabEmptyMessage(searchKey, hasUserFilter, hasDateFilter)
        SearchMediaResultsContent(
            searchKey = searchKey,
            mediaResults = results,
            mediaLoading = loading,
            listState = listState,
            navController = controller,
            emptyMessage = emptyMessage,
            isGlobal = isGlobal
        )
    }
}
