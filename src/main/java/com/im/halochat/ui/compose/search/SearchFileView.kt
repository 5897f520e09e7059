/*
 * Renders the Files tab of search in two variants. One is driven by GlobalSearchViewModel and one
 * by InChatSearchViewModel, and both share the same layout: a FROM and date filter row above
 * either an empty-state message or a lazy list of file rows. Filter state lives in the view model:
 * each dialog writes the chosen users or date bounds into it and calls onFileFilterChanged, while
 * a change of searchKey triggers searchFiles(reset = true). Paging comes from a snapshotFlow over
 * the list layout, which calls searchFiles(reset = false) near the end of the list when more
 * results exist and no load is running. Each row resolves its chat session and sender
 * asynchronously and is drawn by the private SearchFileRow, which adds the group segment only when
 * isGlobal is true.
 */
package com.im.halochat.ui.compose.search

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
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
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.im.halochat.R
import com.im.halochat.cache.SessionCache
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.sdk.bean.Session
import com.im.halochat.sdk.bean.UserInfo
import com.im.halochat.ui.chat.bean.FileSendBean
import com.im.halochat.ui.compose.chat.dialog.DateRangePickerDialog
import com.im.halochat.ui.compose.common.HaloImageView
import com.im.halochat.ui.compose.common.ImageSource
import com.im.halochat.ui.compose.compositionLocal.localNavController
import com.im.halochat.ui.compose.compositionLocal.localTheme
import com.im.halochat.ui.compose.ext.clickAnimCell
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.ui.compose.message.dialog.FromSelectDialogScreen
import com.im.halochat.ui.compose.search.dialog.InChatFromSelectDialog
import com.im.halochat.ui.compose.search.viewmodel.GlobalSearchViewModel
import com.im.halochat.ui.compose.search.viewmodel.InChatSearchViewModel
import com.im.halochat.ui.compose.search.widget.EmptySearchMessageView
import com.im.halochat.ui.compose.search.widget.FilterButton
import com.im.halochat.ui.compose.search.widget.SelectedFilterChip
import com.im.halochat.utils.DateUtils
import com.im.halochat.utils.FileUtils
import com.im.halochat.utils.SessionUtils
import com.im.halochat.utils.Tools
import com.im.halochat.utils.UserUtils
import java.text.SimpleDateFormat
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch

// =============================================================================
// SearchFileView — Files tab 主视图
// =============================================================================

@Composable
fun SearchFileView(
    vm: GlobalSearchViewModel,
    isGlobal: Boolean = true,
    listState: LazyListState = rememberLazyListState()
) {
    val navController = localNavController.current
    val coroutineScope = rememberCoroutineScope()
    // searchKey keys both effects below, so a new search term cancels the running paging collector
    // and starts a fresh one along with the first-page load.
    val searchKey = vm.searchKey

    // Dialog 状态
    val showDatePicker = remember { mutableStateOf(false) }
    // Both flags live only in this composition via remember. Each dialog below is composed only
    // while its flag is true, and every dismiss or confirm path sets the flag back to false before
    // touching the view model.
    val showFromPicker = remember { mutableStateOf(false) }

    // ── 日期选择 Dialog ──
    if (showDatePicker.value) {
        // The picker is seeded from the stored millisecond bounds converted to Date. On confirm,
        // either bound may come back null and is written as-is, so the range chip below appears
        // only when both are non-null.
        DateRangePickerDialog(
            initialStartDate = vm.fileStartDate?.let { java.util.Date(it) },
            initialEndDate = vm.fileEndDate?.let { java.util.Date(it) },
            onDismiss = { showDatePicker.value = false },
            onConfirm = { start, end ->
                showDatePicker.value = false
                vm.fileStartDate = start?.time
                vm.fileEndDate = end?.time
                vm.onFileFilterChanged()
            },
        )
    }

    // ── 来源选择 Dialog ──
    if (showFromPicker.value) {
        // Selection replaces rather than merges: fileSelectedUsers is cleared before the new
        // members are added, and fileChatIdList is rebuilt from the same members in the same
        // order. Confirming with no members leaves fileSelectedUsers empty, which the FROM button
        // and the empty-state check both treat as no user filter.
        FromSelectDialogScreen(
            title = LanguageUtils.getUiString(R.string.filter_from),
            isSelectMember = true,
            onDismiss = { showFromPicker.value = false },
            onMembersSelected = { members ->
                showFromPicker.value = false
                vm.fileSelectedUsers.clear()
                vm.fileSelectedUsers.addAll(members.map { it.toSearchUserInfoBean() })
                vm.fileChatIdList = members.map { it.userId }.toMutableList()
                vm.onFileFilterChanged()
            },
        )
    }

    // 搜索词变化 → 首次加载
    LaunchedEffect(searchKey) {
        // Runs on first composition and again whenever searchKey changes, asking for the first
        // page with reset = true. Filter edits reach the view model through onFileFilterChanged
        // instead of this effect.
        vm.searchFiles(reset = true)
    }

    // onScroll → 触底加载更多
    LaunchedEffect(listState, vm.fileResults.size, vm.fileHasMore, vm.fileLoading, searchKey) {
        // The keys restart this effect whenever the result count, hasMore, the loading flag or the
        // search term change. This matters because distinctUntilChanged only passes transitions.
        // Without the restart, a list still sitting near its end after a page arrives would never
        // emit true again, and a page too short to fill the screen would stop paging.
        snapshotFlow {
            // 最后可见项接近总数末尾时视为触底
            val layoutInfo = listState.layoutInfo
            // With nothing laid out the index falls back to 0, and the total > 0 check below keeps
            // an empty list from counting as near the end.
            val lastVisibleIndex = layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0
            val total = layoutInfo.totalItemsCount
            // Near the end means the last visible index is at least total minus 2. With 20 items,
            // index 18 or 19 triggers and index 17 does not. total counts every LazyColumn item,
            // including the loading item when present; dividers are drawn inside their row's item
            // and add nothing.
            total > 0 && lastVisibleIndex >= total - 2
        }
            .distinctUntilChanged()
            .collect { isNearEnd ->
                if (isNearEnd && vm.fileHasMore && !vm.fileLoading) {
                    // hasMore and loading are read again at emit time, so a trigger that arrives
                    // while a page is loading, or after the last page, is dropped rather than
                    // queued.
                    vm.searchFiles(reset = false)
                }
            }
    }

    // The filter row keeps its natural height and the results area below fills the remaining
    // space.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(localTheme.current.halo_bg_secondary)
    ) {
        // filterContainer — FROM + A Date 筛选按钮
        // 已选时显示带关闭按钮的 SelectedFilterChip，未选时显示 FilterButton（FROM / A Date）
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = scale(16.dp), vertical = scale(12.dp)),
            horizontalArrangement = Arrangement.spacedBy(scale(12.dp)),
            verticalAlignment = Alignment.Top,
        ) {
            // FROM filter
            // 未选：FilterButton(FROM)，已选：SelectedFilterChip(FROM + 头像)
            if (vm.fileSelectedUsers.isNotEmpty()) {
                // Only the first selected user is pictured; the rest are summarised by count.
                // Three selected users show the first one plus a count of 2, and a single user
                // shows a count of 0.
                val firstUser = vm.fileSelectedUsers.first()
                // Tapping the chip drops the whole FROM filter at once: the display list is
                // emptied, fileChatIdList is set to null rather than to an empty list, and the
                // view model is then told the filter changed.
                SelectedFilterChip(
                    text = LanguageUtils.getUiString(R.string.filter_from),
                    onClick = {
                        vm.fileSelectedUsers.clear()
                        vm.fileChatIdList = null
                        vm.onFileFilterChanged()
                    },
                    avatar = firstUser.avatar,
                    avatarColor = firstUser.avatar_color,
                    name = firstUser.name,
                    state = firstUser.state,
                    count = if (vm.fileSelectedUsers.size > 1) vm.fileSelectedUsers.size - 1 else 0,
                )
            } else {
                // Shown whenever fileSelectedUsers is empty, including after a confirmation with
                // no members.
                FilterButton(
                    text = LanguageUtils.getUiString(R.string.filter_from),
                    onClick = { showFromPicker.value = true }
                )
            }

            // Date filter
            if (vm.fileStartDate != null && vm.fileEndDate != null) {
                // The !! reads rely on the null check just above within the same composition. The
                // label joins two "MMM dd, yyyy" renderings with a bare hyphen, each formatted in
                // the locale DateUtils.getAppLocale() returns.
                val dateLabel = SimpleDateFormat("MMM dd, yyyy", DateUtils.getAppLocale())
                    .format(java.util.Date(vm.fileStartDate!!)) +
                    "-" +
                    SimpleDateFormat("MMM dd, yyyy", DateUtils.getAppLocale())
                        .format(java.util.Date(vm.fileEndDate!!))
                // Tapping the date chip clears both bounds together, so this control never leaves
                // a half-set range behind.
                SelectedFilterChip(
                    text = dateLabel,
                    onClick = {
                        vm.fileStartDate = null
                        vm.fileEndDate = null
                        vm.onFileFilterChanged()
                    },
                )
            } else {
                // Shown whenever either bound is missing. This includes the case where the picker
                // confirmed only one bound, and that single bound then stays stored in the view
                // model.
                FilterButton(
                    text = LanguageUtils.getUiString(R.string.a_date),
                    onClick = { showDatePicker.value = true }
                )
            }
        }

        // Results area
        val emptyMessage = fileTabEmptyMessage(
            searchKey = searchKey,
            hasUserFilter = vm.fileSelectedUsers.isNotEmpty(),
            hasDateFilter = vm.fileStartDate != null && vm.fileEndDate != null,
        )

        // The empty view needs both no results and no running load. During a first load the list
        // branch is taken with no rows and no loading item, because the loading item also requires
        // existing results.
        when {
            vm.fileResults.isEmpty() && !vm.fileLoading -> {
                EmptySearchMessageView(text = emptyMessage)
            }
            else -> {
                // 只保留文件消息，按时间倒序
                val sortedFiles = vm.fileResults
                    .filter { it.fileSendBean != null }
                    .sortedByDescending { it.created_at ?: 0L }

                // Messages without a fileSendBean are dropped, and a missing created_at counts as
                // 0, so such messages sort after all dated ones. Because the list holds only the
                // filtered messages, the paging threshold counts only rows that passed the filter.
                LazyColumn(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(horizontal = scale(16.dp))
                        .background(Color.White, RoundedCornerShape(scale(16.dp))), // rounded container
                    state = listState
                ) {
                    // Keys prefer cli_msg_id and fall back to message_id. Compose requires keys to
                    // be unique within a lazy list, and they keep each row's remembered state,
                    // including its produceState session, attached to the same message when
                    // sorting or paging shifts positions.
                    itemsIndexed(
                        items = sortedFiles,
                        key = { _, msg -> msg.cli_msg_id ?: msg.message_id ?: "" }
                    ) { index, msg ->
                        val fileSendBean = msg.fileSendBean!!
                        // Starts from the cached session and loads it again whenever chat_id changes.
                        val sessionState = produceState(SessionCache.get(msg.chat_id), msg.chat_id) {
                            // produceState is keyed on chat_id, so the producer reruns
                            // loadGlobalSession only when the key changes. Until then the row
                            // shows the value taken from SessionCache, and it recomposes as the
                            // producer updates the state.
                            loadGlobalSession(msg)
                        }
                        // The State object itself, not just its value, is passed to
                        // GlobalNavigateClick, so the handler can read the session current at
                        // click time rather than the one seen when the row was composed.
                        SearchFileRow(
                            fileBeanName = fileSendBean.name,
                            fileSize = FileUtils.toFileSizeString(fileSendBean.size),
                            fileSendBean = fileSendBean,
                            session = sessionState.value,
                            ownerId = msg.owner_id,
                            createdAt = msg.created_at ?: 0L,
                            searchKey = searchKey,
                            isGlobal = isGlobal,
                            onClick = GlobalNavigateClick(coroutineScope, navController, msg, isGlobal, sessionState),
                        )
                        // A divider follows every row except the last, so n rows get n - 1
                        // dividers. Each divider sits inside its row's item and is inset from the
                        // start.
                        if (index < sortedFiles.size - 1) {
                            androidx.compose.material3.HorizontalDivider(
                                color = androidx.compose.ui.graphics.Color(0xFFE5E5E5),
                                thickness = 1.dp,
                                modifier = Modifier.padding(start = scale(70.dp)),
                            )
                        }
                    }

                    // 加载更多指示器
                    if (vm.fileLoading && vm.fileResults.isNotEmpty()) {
                        // Appended only while a later page loads on top of existing rows. It adds
                        // one to totalItemsCount, and the paging check sees that extra item.
                        item { LoadingMoreItem() }
                    }
                }
            }
        }
    }
}

// =============================================================================
// SearchFileView — In-Chat Files tab 主视图（from/date）
// =============================================================================

@Composable
fun SearchFileView(
    vm: InChatSearchViewModel,
    isGlobal: Boolean = false,
    listState: LazyListState = rememberLazyListState()
) {
    // Mirrors the global variant with three differences. It filters by sender through
    // fileFromUserIds, picks senders from the view model's local fromCandidates, and defaults
    // isGlobal to false, so rows show no group segment unless a caller passes true.
    val navController = localNavController.current
    val coroutineScope = rememberCoroutineScope()
    val searchKey = vm.searchKey

    // Dialog 状态
    val showDatePicker = remember { mutableStateOf(false) }
    val showFromPicker = remember { mutableStateOf(false) }

    // ── 日期选择 Dialog ──
    if (showDatePicker.value) {
        // Same date flow as the global variant: confirmed bounds are stored as epoch milliseconds,
        // either may be null, and onFileFilterChanged follows the write.
        DateRangePickerDialog(
            initialStartDate = vm.fileStartDate?.let { java.util.Date(it) },
            initialEndDate = vm.fileEndDate?.let { java.util.Date(it) },
            onDismiss = { showDatePicker.value = false },
            onConfirm = { start, end ->
                showDatePicker.value = false
                vm.fileStartDate = start?.time
                vm.fileEndDate = end?.time
                vm.onFileFilterChanged()
            },
        )
    }

    // ── 来源选择 Dialog（InChatFromSelectDialog，基于本地 fromCandidates） ──
    if (showFromPicker.value) {
        // The dialog receives a copy of fromCandidates made by toList, so later changes to the
        // candidate collection do not reach an open dialog. Selection replaces the previous one,
        // and fileFromUserIds is rebuilt in member order. An empty confirmation yields an empty
        // list, which the empty-state check reads as no user filter.
        InChatFromSelectDialog(
            members = vm.fromCandidates.toList(),
            onDismiss = { showFromPicker.value = false },
            onMembersSelected = { members ->
                showFromPicker.value = false
                vm.fileSelectedUsers.clear()
                vm.fileSelectedUsers.addAll(members.map { it.toSearchUserInfoBean() })
                vm.fileFromUserIds = members.map { it.userId }.toMutableList()
                vm.onFileFilterChanged()
            },
        )
    }

    // 搜索词变化 → 首次加载
    LaunchedEffect(searchKey) {
        // Same first-page load as the global variant, restarted on each change of search term.
        vm.searchFiles(reset = true)
    }

    // onScroll → 触底加载更多
    LaunchedEffect(listState, vm.fileResults.size, vm.fileHasMore, vm.fileLoading, searchKey) {
        // Same bottom detection as the global variant: with 10 items the last visible index must
        // reach 8. The effect keys restart the collector after each page, so a short page can
        // chain straight into the next load.
        snapshotFlow {
            // 最后可见项接近总数末尾时视为触底
            val layoutInfo = listState.layoutInfo
            val lastVisibleIndex = layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0
            val total = layoutInfo.totalItemsCount
            total > 0 && lastVisibleIndex >= total - 2
        }
            .distinctUntilChanged()
            .collect { isNearEnd ->
                if (isNearEnd && vm.fileHasMore && !vm.fileLoading) {
                    vm.searchFiles(reset = false)
                }
            }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(localTheme.current.halo_bg_secondary)
    ) {
        // filterContainer — FROM + A Date 筛选按钮
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = scale(16.dp), vertical = scale(12.dp)),
            horizontalArrangement = Arrangement.spacedBy(scale(12.dp)),
            verticalAlignment = Alignment.Top,
        ) {
            // Chip visibility follows fileSelectedUsers, while the empty-state message below
            // checks fileFromUserIds. Both are set together by the dialog and cleared together by
            // the chip.
            if (vm.fileSelectedUsers.isNotEmpty()) {
                val firstUser = vm.fileSelectedUsers.first()
                // Clearing sets fileFromUserIds to null, which the empty-state check reads as no
                // user filter, the same as an empty list.
                SelectedFilterChip(
                    text = LanguageUtils.getUiString(R.string.filter_from),
                    onClick = {
                        vm.fileSelectedUsers.clear()
                        vm.fileFromUserIds = null
                        vm.onFileFilterChanged()
                    },
                    avatar = firstUser.avatar,
                    avatarColor = firstUser.avatar_color,
                    name = firstUser.name,
                    state = firstUser.state,
                    count = if (vm.fileSelectedUsers.size > 1) vm.fileSelectedUsers.size - 1 else 0,
                )
            } else {
                FilterButton(
                    text = LanguageUtils.getUiString(R.string.filter_from),
                    onClick = { showFromPicker.value = true }
                )
            }

            // The range chip appears only when both bounds are set, and it uses the same pattern
            // and locale as the global variant.
            if (vm.fileStartDate != null && vm.fileEndDate != null) {
                val dateLabel = SimpleDateFormat("MMM dd, yyyy", DateUtils.getAppLocale())
                    .format(java.util.Date(vm.fileStartDate!!)) +
                    "-" +
                    SimpleDateFormat("MMM dd, yyyy", DateUtils.getAppLocale())
                        .format(java.util.Date(vm.fileEndDate!!))
                SelectedFilterChip(
                    text = dateLabel,
                    onClick = {
                        vm.fileStartDate = null
                        vm.fileEndDate = null
                        vm.onFileFilterChanged()
                    },
                )
            } else {
                FilterButton(
                    text = LanguageUtils.getUiString(R.string.a_date),
                    onClick = { showDatePicker.value = true }
                )
            }
        }

        // Results area
        val emptyMessage = fileTabEmptyMessage(
            searchKey = searchKey,
            hasUserFilter = vm.fileFromUserIds?.isNotEmpty() == true,
            hasDateFilter = vm.fileStartDate != null && vm.fileEndDate != null,
        )

        when {
            // As in the global variant, the empty message appears only when no load is running; a
            // first load shows a blank list instead.
            vm.fileResults.isEmpty() && !vm.fileLoading -> {
                EmptySearchMessageView(text = emptyMessage)
            }
            else -> {
                // Same file-only, newest-first ordering as the global list, with undated messages
                // placed last.
                val sortedFiles = vm.fileResults
                    .filter { it.fileSendBean != null }
                    .sortedByDescending { it.created_at ?: 0L }

                LazyColumn(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(horizontal = scale(16.dp))
                        .background(Color.White, RoundedCornerShape(scale(16.dp))),
                    state = listState
                ) {
                    itemsIndexed(
                        items = sortedFiles,
                        key = { _, msg -> msg.cli_msg_id ?: msg.message_id ?: "" }
                    ) { index, msg ->
                        val fileSendBean = msg.fileSendBean!!
                        // Keyed on chat_id like the global row, but the producer runs
                        // loadInChatSession. The resulting State goes both to the row and to
                        // InChatNavigateClick.
                        val sessionState = produceState(SessionCache.get(msg.chat_id), msg.chat_id) {
                            loadInChatSession(msg)
                        }
                        SearchFileRow(
                            fileBeanName = fileSendBean.name,
                            fileSize = FileUtils.toFileSizeString(fileSendBean.size),
                            fileSendBean = fileSendBean,
                            session = sessionState.value,
                            ownerId = msg.owner_id,
                            createdAt = msg.created_at ?: 0L,
                            searchKey = searchKey,
                            isGlobal = isGlobal,
                            onClick = InChatNavigateClick(coroutineScope, navController, msg, isGlobal, sessionState),
                        )
                        if (index < sortedFiles.size - 1) {
                            androidx.compose.material3.HorizontalDivider(
                                color = androidx.compose.ui.graphics.Color(0xFFE5E5E5),
                                thickness = 1.dp,
                                modifier = Modifier.padding(start = scale(70.dp)),
                            )
                        }
                    }

                    // Only drawn below existing rows, so an in-chat first load shows no indicator
                    // here.
                    if (vm.fileLoading && vm.fileResults.isNotEmpty()) {
                        item { LoadingMoreItem() }
                    }
                }
            }
        }
    }
}

// =============================================================================
// SearchFileRow — Files tab 中的文件行
// 文件类型 Icon + 文件名（加粗）+ 大小 + 日期，可点击跳转聊天
// =============================================================================

@Composable
private fun SearchFileRow(
    fileBeanName: String,
    fileSize: String,
    fileSendBean: FileSendBean,
    session: Session?,
    ownerId: String?,
    createdAt: Long,
    searchKey: String,
    isGlobal: Boolean,
    onClick: () -> Unit
) {
    // 文件类型图标
    val iconRes = FileUtils.queryFileIcon(fileSendBean)
    // The sender lookup reruns only when ownerId changes. It starts as null and stays null for a
    // null or empty ownerId, and in that case the row draws a spacer instead of the sender block.
    val ownerInfo by produceState<UserInfo?>(initialValue = null, ownerId) {
        if (!ownerId.isNullOrEmpty()) {
            value = UserUtils.getUserInfo(ownerId)
        }
    }
    // padding comes after clickAnimCell in the modifier chain, so whatever clickAnimCell applies
    // also covers the padded area of the row.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickAnimCell(onclick = onClick)
            .padding(vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Spacer(modifier = Modifier.width(14.dp))
        // 文件类型图标
        Image(
            painter = painterResource(iconRes),
            contentDescription = null,
            modifier = Modifier.size(scale(40.dp)),
        )
        // 文件名 + 时间行 + 发送人行
        Column(modifier = Modifier.padding(start = 12.dp, end = 14.dp).weight(1f)) {
            // 第一行：文件名 + 时间
            Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                // weight(1f) gives the name only the space the time text leaves, since the time
                // keeps its natural width. Long names therefore ellipsize on one line instead of
                // pushing the time out.
                Text(
                    text = Tools.buildHighlightedText(fileBeanName, searchKey),
                    modifier = Modifier.weight(1f),
                    fontSize = scale(14.sp),
                    fontWeight = FontWeight.W600, // 加粗
                    color = localTheme.current.fontColor,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                // 时间
                Text(
                    text = DateUtils.formatSearchFileListTime(createdAt),
                    fontSize = scale(11.sp),
                    color = localTheme.current.fontT4
                )
            }
            Spacer(modifier = Modifier.height(4.dp))
            // 第二行：大小 + 发送人 + 来源群聊 + 跳转图标
            // 群聊全局搜索：发送人 > 群头像 + 群名（session.name）
            val showGroup = isGlobal && session != null && SessionUtils.isGroup(session) && !session.name.isNullOrBlank()
            // showGroup needs isGlobal, a session, a group per SessionUtils.isGroup and a
            // non-blank name. Rows in chats that are not groups, and rows whose session has not
            // resolved, therefore show no group segment. The segment is nested inside the sender
            // block, so it also waits for ownerInfo.
            Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                // 文件大小
                Text(text = fileSize, fontSize = scale(12.sp), color = localTheme.current.fontT3)
                // The separator is drawn in both branches, including when the sender block is
                // replaced by the spacer.
                Text(text = " · ", fontSize = scale(12.sp), color = localTheme.current.fontT4)
                // 发送人（头像 + 名称）
                if (ownerInfo != null) {
                    // weight(1f) lets this block absorb the space between the size text and the
                    // jump icon. Both name texts use weight(1f, fill = false), so they shrink and
                    // ellipsize when space runs short but do not stretch when short.
                    Row(
                        modifier = Modifier.weight(1f).widthIn(min = 0.dp),
                        horizontalArrangement = Arrangement.spacedBy(scale(4.dp)),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // ownerInfo is a delegated state property, so the null check above does
                        // not smart-cast it, and each read uses !! instead.
                        HaloImageView(
                            source = ImageSource.Avatar(
                                avatar = ownerInfo!!.avatar ?: "",
                                avatarColor = ownerInfo!!.avatar_color ?: "",
                                name = UserUtils.getDisPlayName(ownerInfo!!),
                                state = ownerInfo!!.state,
                            ),
                            modifier = Modifier.size(scale(16.dp)),
                        )
                        // The sender name goes through the same buildHighlightedText call as the
                        // file name, with the same search key.
                        val senderName = Tools.buildHighlightedText(
                            UserUtils.getDisPlayName(ownerInfo!!), searchKey
                        )
                        Text(
                            text = senderName,
                            fontSize = scale(12.sp),
                            color = localTheme.current.fontT3,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                            modifier = Modifier.weight(1f, fill = false))
                        if (showGroup) {
                            Text(
                                text = ">",
                                fontSize = scale(12.sp),
                                color = localTheme.current.fontT4,
                            )
                            // session is checked for null only inside showGroup, which does not
                            // smart-cast it here. The single !! on the first read lets the later
                            // reads in this block use it directly.
                            HaloImageView(
                                source = ImageSource.Avatar(
                                    avatar = session!!.avatar ?: "",
                                    avatarColor = session.avatar_color ?: "",
                                    name = session.name,
                                    state = session.user_info?.state,
                                ),
                                modifier = Modifier.size(scale(16.dp)),
                            )
                            // showGroup already required a non-blank name, so the fallback only
                            // satisfies the nullable type.
                            val groupName = Tools.buildHighlightedText(session.name ?: "", searchKey)
                            Text(
                                text = groupName,
                                fontSize = scale(12.sp),
                                color = localTheme.current.fontT3,
                                maxLines = 1,
                                overflow = TextOverflow.Ellipsis,
                                modifier = Modifier.weight(1f, fill = false))
                        }
                    }
                } else {
                    // 发送人信息为空时用 Spacer 填充
                    Spacer(modifier = Modifier.weight(1f))
                }
                // 跳转图标
                Image(
                    painter = painterResource(R.drawable.ic_show_chat),
                    contentDescription = null,
                    modifier = Modifier.size(scale(20.dp)),
                )
            }
        }
    }
}

/**
 * 文件 Tab 空态文案。
 * 无搜索词且无过滤条件 → R.string.search_files_empty
 * 其他情况 → R.string.filter_noResults
 */
@Composable
private fun fileTabEmptyMessage(
    searchKey: String,
    hasUserFilter: Boolean,
    hasDateFilter: Boolean,
): String {
    // isNotBlank means a search key of only spaces counts as no search term.
    val hasSearchKey = searchKey.isNotBlank()
    return when {
        // Any one input switches to filter_noResults. For example, an empty search box with only a
        // date range set gets filter_noResults, not search_files_empty.
        !hasSearchKey && !hasUserFilter && !hasDateFilter ->
            LanguageUtils.getUiStringCommon(R.string.search_files_empty)
        else ->
            LanguageUtils.getUiStringCommon(R.string.filter_noResults)
    }
}
