/*
 * Renders the message results of a search: a row with a sender filter and a date-range filter sits
 * above a paged list, and all filter and result state lives in GlobalSearchViewModel. Two saveable
 * flags decide whether the date dialog or the sender dialog is shown. A dialog's confirm callback
 * hands the choice to a helper together with its flag, while tapping a selected chip resets the
 * matching view model fields and calls onMsgFilterChanged. The list asks the view model for the
 * next page when the last visible row is within five of the end. Each row loads its chat session
 * asynchronously, starting from the SessionCache entry.
 */
package com.im.halochat.ui.compose.search.widget

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.im.halochat.R
import com.im.halochat.cache.SessionCache
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.chat.dialog.DateRangePickerDialog
import com.im.halochat.ui.compose.compositionLocal.localTheme
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.ui.compose.message.bean.GroupMemberInfo
import com.im.halochat.ui.compose.message.bean.SearchUserInfoBean
import com.im.halochat.ui.compose.message.dialog.FromSelectDialogScreen
import com.im.halochat.ui.compose.search.viewmodel.GlobalSearchViewModel

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@Composable
fun SearchMessageView(
    vm: GlobalSearchViewModel,
    isGlobal: Boolean = true,
    listState: LazyListState = rememberLazyListState()
) {
    // 读取当前搜索关键字
    vm.searchKey

    // rememberSaveable keeps these flags across activity recreation, so a dialog that was open
    // reappears after a configuration change.
    val showDatePicker = rememberSaveable { mutableStateOf(false) }
    val showFilterPicker = rememberSaveable { mutableStateOf(false) }

    // The dialog is composed only while the flag reads true, and its initial range is built from
    // the view model's stored epoch-millisecond bounds, which may be null.
    if (isDateFilterOpen(showDatePicker)) {
        // The lambdas are remembered with the flag holder (and vm) as keys, so the same instance
        // is passed to the dialog on each recomposition until a key changes.
        val onDismiss = remember(showDatePicker) {
            { setDateFilterOpen(showDatePicker, false) }
        }
        val onConfirm = remember(showDatePicker, vm) {
            { startDate: Date, endDate: Date -> onDateRangeSelected(vm, showDatePicker, startDate, endDate) }
        }
        DateRangePickerDialog(onDismiss, onConfirm, vm.msgStartDate?.let { Date(it) }, vm.msgEndDate?.let { Date(it) })
    }

    // The sender dialog opens in member-selection mode, and the chosen members go to
    // onMembersSelected together with the flag that controls the dialog.
    if (isMemberFilterOpen(showFilterPicker)) {
        val title = LanguageUtils.getUiString(R.string.filter_from)
        val onDismiss = remember(showFilterPicker) {
            { setMemberFilterOpen(showFilterPicker, false) }
        }
        val onSelect = remember(showFilterPicker, vm) {
            { members: List<GroupMemberInfo> ->
                onMembersSelected(vm, showFilterPicker, members)
            }
        }
        FromSelectDialogScreen(
            isSelectMember = true,
            title = title,
            onDismiss = onDismiss,
            onMembersSelected = onSelect
        )
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(localTheme.current.halo_bg_secondary),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp.scale(), vertical = 12.dp.scale()),
            horizontalArrangement = Arrangement.spacedBy(12.dp.scale()),
            verticalAlignment = Alignment.Top
        ) {
            // Filter: From (收发发送者) - 只展示第一个发送者，其余折叠到 +N
            if (vm.msgSelectedUsers.isNotEmpty()) {
                // Only the first selected user is shown, and count holds how many more are folded
                // away: three selected users give count 2, and one gives 0.
                SelectedFilterChip(
                    text = LanguageUtils.getUiString(R.string.filter_from),
                    onClick = remember(vm) {
                        {
                            // Both the user list and msgChatIdList are reset before
                            // onMsgFilterChanged runs, so any refresh it starts sees neither
                            // filter.
                            vm.msgSelectedUsers.clear()
                            vm.msgChatIdList = null
                            vm.onMsgFilterChanged()
                        }
                    },
                    avatar = vm.msgSelectedUsers.first().avatar,
                    avatarColor = vm.msgSelectedUsers.first().avatar_color,
                    name = vm.msgSelectedUsers.first().name,
                    state = vm.msgSelectedUsers.first().state,
                    count = if (vm.msgSelectedUsers.size > 1) vm.msgSelectedUsers.size - 1 else 0
                )
            } else {
                // With no sender chosen, a plain button takes the chip's place and only sets the
                // dialog flag.
                FilterButton(
                    text = LanguageUtils.getUiString(R.string.filter_from),
                    onClick = remember(showFilterPicker) {
                        { setMemberFilterOpen(showFilterPicker, true) }
                    }
                )
            }

            // Filter: Date Range (选择日期范围，显示 选择结果)
            if (vm.msgStartDate != null && vm.msgEndDate != null) {
                // The pattern uses Locale.ENGLISH, so month abbreviations do not follow the device
                // language; the chip appears only when both bounds are non-null.
                val dateFormat = SimpleDateFormat("MMM dd, yyyy", Locale.ENGLISH)
                SelectedFilterChip(
                    text = "${dateFormat.format(Date(vm.msgStartDate!!))}-${dateFormat.format(Date(vm.msgEndDate!!))}",
                    onClick = remember(vm) {
                        {
                            // Both bounds are cleared before the view model is notified, so the
                            // date filter is dropped as a whole rather than left half set.
                            vm.msgStartDate = null
                            vm.msgEndDate = null
                            vm.onMsgFilterChanged()
                        }
                    }
                )
            } else {
                FilterButton(
                    text = LanguageUtils.getUiString(R.string.a_date),
                    onClick = remember(showDatePicker) {
                        { setDateFilterOpen(showDatePicker, true) }
                    }
                )
            }
        }

        // 内容区域
        if (vm.messages.isEmpty()) {
            // hasSearched separates "a search ran and found nothing" from "no search yet", and
            // each case gets its own string.
            EmptySearchMessageView(
                text = if (vm.hasSearched) {
                    LanguageUtils.getUiString(R.string.filter_noResults)
                } else {
                    LanguageUtils.getUiString(R.string.search_messages_empty_hint)
                }
            )
        } else {
            // 监听滚动到底部，触发分页加载
            val shouldLoadMore by remember {
                // derivedStateOf reads only layout info and exposes a Boolean, so readers are
                // invalidated only when it flips. For example, with 40 items the value turns true
                // once the last visible index reaches 35.
                derivedStateOf {
                    val lastVisibleItem = listState.layoutInfo.visibleItemsInfo.lastOrNull()
                    lastVisibleItem != null && lastVisibleItem.index >= listState.layoutInfo.totalItemsCount - 5
                }
            }

            // messages.size is a key so that when a page arrives while the list is still near the
            // bottom, the effect restarts and requests the next page even though shouldLoadMore
            // stayed true.
            LaunchedEffect(shouldLoadMore, vm.messages.size) {
                if (shouldLoadMore) {
                    vm.loadMoreMessages()
                }
            }

            LazyColumn(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(horizontal = 16.dp.scale())
                    .background(Color.White, RoundedCornerShape(16.dp.scale())),
                state = listState
            ) {
                // produceState starts from the cached session for chat_id and then runs
                // loadSessionForSearchItemGlobal, restarting only when the row's chat_id changes.
                itemsIndexed(vm.messages) { index, item ->
                    val session by produceState(SessionCache.get(item.chat_id), item.chat_id) {
                        loadSessionForSearchItemGlobal(item)
                    }
                    // The row style is always Global, while isGlobal is passed through unchanged
                    // as a separate flag.
                    MessageSearchItem(
                        session,
                        message = item,
                        searchKey = vm.searchKey,
                        index = index,
                        lastIndex = vm.messages.size - 1,
                        rowStyle = MessageSearchRowStyle.Global,
                        isGlobal = isGlobal
                    )
                }

                // 加载更多指示器
                if (vm.msgHasMore && vm.isLoadingMore) {
                    // This trailing item is added only while more pages exist and a load is in
                    // progress.
                    item {
                    }
                }
            }
        }
    }
}
