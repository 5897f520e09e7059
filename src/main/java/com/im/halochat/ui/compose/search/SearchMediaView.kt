/*
 * Shows the media search tab: a row of sender and date filters above a result list, with all
 * filter and result state held in the GlobalSearchViewModel. Each filter change writes the new
 * values into the view model and then calls onMediaFilterChanged. The two dialogs are shown
 * through local flags: the filter buttons set them, and the dialog callbacks clear them. One keyed
 * effect reruns searchMedia(true) when the search key changes, and a second watches the scroll
 * position and calls searchMedia() near the end of the list. SearchMediaResultsContent receives
 * the results and an empty message picked from the active filters.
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
import com.im.halochat.ui.compose.message.dialog.FromSelectDialogScreen
import com.im.halochat.ui.compose.search.viewmodel.GlobalSearchViewModel
import com.im.halochat.ui.compose.search.widget.FilterButton
import com.im.halochat.ui.compose.search.widget.SelectedFilterChip
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.distinctUntilChanged

/**
 * A caller-supplied listState lets the caller share this list's scroll position; the default is
 * remembered only within this composition, and isGlobal is passed straight through to the results
 * content.
 */
@Composable
fun SearchMediaView(
    vm: GlobalSearchViewModel,
    isGlobal: Boolean = true,
    listState: LazyListState = rememberLazyListState(),
) {
    val controller = LocalNavController.current
    val searchKey = vm.searchKey

    // These flags are kept with remember, so they survive recomposition but reset if this
    // composable leaves the composition.
    var showDateDialog by remember { mutableStateOf(false) }
    var showFromDialog by remember { mutableStateOf(false) }

    // Date Range Picker
    if (showDateDialog) {
        // Dates are stored in the view model as epoch milliseconds and turned back into Date
        // objects for the picker's initial values; a null start or end from the picker clears that
        // bound.
        DateRangePickerDialog(
            onDismiss = { showDateDialog = false },
            onConfirm = { start, end ->
                showDateDialog = false
                vm.mediaStartDate = start?.time
                vm.mediaEndDate = end?.time
                vm.onMediaFilterChanged()
            },
            initialStartDate = vm.mediaStartDate?.let { Date(it) },
            initialEndDate = vm.mediaEndDate?.let { Date(it) }
        )
    }

    // From User Picker
    if (showFromDialog) {
        // A new selection replaces the earlier senders, because the list is cleared before adding;
        // mediaChatIdList gets the chosen members' userId values in selection order.
        FromSelectDialogScreen(
            isSelectMember = true,
            onDismiss = { showFromDialog = false },
            onMembersSelected = {
                showFromDialog = false
                vm.mediaSelectedUsers.clear()
                vm.mediaSelectedUsers.addAll(it.map { member -> member.toSearchUserInfoBean() })
                vm.mediaChatIdList = it.map { member -> member.userId }.toMutableList()
                vm.onMediaFilterChanged()
            },
            title = LanguageUtils.getUiString(R.string.filter_from)
        )
    }

    // Debounce typed keywords; an empty key searches right away
    LaunchedEffect(searchKey) {
        if (searchKey.isNotEmpty()) {
            // LaunchedEffect cancels its previous run when searchKey changes, so a key typed
            // within 300 ms of the last one cancels the pending search and only the final key
            // reaches searchMedia.
            delay(300)
        }
        vm.searchMedia(true)
    }

    // 无限滚动（媒体）
    LaunchedEffect(listState, vm.mediaResults.size, vm.mediaHasMore, vm.mediaLoading, searchKey) {
        // Reading layoutInfo inside snapshotFlow re-evaluates on every scroll. With
        // distinctUntilChanged, a load fires only when the value turns true. For example, with 20
        // items and item 18 visible, 18 >= 18 is true. An empty list (total 0) never triggers a
        // load. The effect restarts when the result size, hasMore, loading or key changes, so a
        // still-visible end can trigger the next page.
        snapshotFlow {
            val lastVisible = listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0
            val total = listState.layoutInfo.totalItemsCount
            total > 0 && lastVisible >= total - 2
        }
            .distinctUntilChanged()
            .collect { shouldLoad ->
                if (shouldLoad) vm.searchMedia()
            }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(LocalTheme.current.halo_bg_secondary),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Filters for sender and date
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp.scale(), vertical = 12.dp.scale()),
            horizontalArrangement = Arrangement.spacedBy(12.dp.scale()),
            verticalAlignment = Alignment.Top
        ) {
            // Only the first selected sender is drawn, and count holds the number of others, e.g.
            // 3 selected gives count 2. Tapping the chip clears every sender and sets
            // mediaChatIdList to null, not to an empty list.
            if (vm.mediaSelectedUsers.isNotEmpty()) {
                val selectedUser = vm.mediaSelectedUsers.first()
                SelectedFilterChip(
                    text = LanguageUtils.getUiString(R.string.filter_from),
                    onClick = {
                        vm.mediaSelectedUsers.clear()
                        vm.mediaChatIdList = null
                        vm.onMediaFilterChanged()
                    },
                    avatar = selectedUser.avatar,
                    avatarColor = selectedUser.avatar_color,
                    name = selectedUser.name,
                    state = selectedUser.state,
                    count = if (vm.mediaSelectedUsers.size > 1) vm.mediaSelectedUsers.size - 1 else 0
                )
            } else {
                FilterButton(text = LanguageUtils.getUiString(R.string.filter_from)) {
                    showFromDialog = true
                }
            }

            // The chip appears only when both bounds are set; if only one is set, the button is
            // shown instead. Each bound is formatted with an English month abbreviation, a
            // two-digit day and a four-digit year, and the two are joined by a hyphen.
            if (vm.mediaStartDate != null && vm.mediaEndDate != null) {
                val formatter = SimpleDateFormat("MMM dd, yyyy", Locale.ENGLISH)
                val dateText = "${formatter.format(Date(vm.mediaStartDate!!))}-${formatter.format(Date(vm.mediaEndDate!!))}"
                SelectedFilterChip(
                    text = dateText,
                    onClick = {
                        vm.mediaStartDate = null
                        vm.mediaEndDate = null
                        vm.onMediaFilterChanged()
                    }
                )
            } else {
                FilterButton(text = LanguageUtils.getUiString(R.string.a_date)) {
                    showDateDialog = true
                }
            }

        }

        // The empty message depends on the key, whether any sender is chosen and whether a full
        // date range is set.
        SearchMediaResultsContent(
            searchKey = searchKey,
            mediaResults = vm.mediaResults,
            mediaLoading = vm.mediaLoading,
            listState = listState,
            navController = controller,
            emptyMessage = mediaTabEmptyMessage(
                searchKey,
                vm.mediaSelectedUsers.isNotEmpty(),
                vm.mediaStartDate != null && vm.mediaEndDate != null
            ),
            isGlobal = isGlobal
        )
    }
}
