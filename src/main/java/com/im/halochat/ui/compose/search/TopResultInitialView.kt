/*
 * Builds the global search screen shown before any results, as one lazy list drawn from the view
 * model's search history, contacts and recent chats. Each section is added only when its
 * collection is non-empty, so an empty collection leaves no header or gap. Recent group chats load
 * their member count in the background, keyed by chat id, and are drawn as group rows built from
 * the chat's own fields. A local flag set from the history block shows a bottom sheet that must be
 * confirmed before the whole history is cleared.
 */
package com.im.halochat.ui.compose.search

import com.im.halochat.launage.LanguageUtils
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.im.halochat.R
import com.im.halochat.ui.compose.common.CommonBottomDialog
import com.im.halochat.ui.compose.bean.GroupInfoBean
import com.im.halochat.ui.compose.compositionLocal.LocalTextStyles
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.search.viewmodel.GlobalSearchViewModel
import com.im.halochat.utils.ResUtils
import com.im.halochat.utils.SessionUtils

// Initial search view: search history, contacts and recent chats sections.
@Composable
fun TopResultInitialView(
    vm: GlobalSearchViewModel,
    listState: LazyListState = rememberLazyListState()
) {
    // Set from HistoryTitle's clean callback with the value it passes, and reset to false by both
    // buttons of the confirmation sheet below.
    var isShowCaller by remember {
        mutableStateOf(false)
    }
    var isShowSearchEngineDialog by remember {
        mutableStateOf(false)
    }
    val context = LocalContext.current
    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .background(LocalTheme.current.halo_bg_secondary),
        state = listState
    ) {

        // toList returns a new list, so HistoryTitle gets a fixed snapshot of the history for this
        // composition, while removals and clears still go through the view model.
        if (vm.historys.isNotEmpty()) {
            val list = vm.historys.toList()
            item {
                // A tapped history term is put back in the search box and searched at once.
                HistoryTitle(list, onSearchItemClick = {
                    vm.onSearchHistorySelected(it)
                }, onCancelHistoryClick = {
                    vm.removeSearchHistory(it)
                }, onCleanHistoryClick = { y ->
                    isShowCaller = y
                })
            }
        }

        // The contacts section adds two lazy items: a header, then one Column holding every
        // contact row. All contact rows are composed together, not one per lazy item.
        if (vm.allContacts.isNotEmpty()) {
            item {
                Spacer(modifier = Modifier.height(8.dp))
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(LocalTheme.current.halo_bg_secondary)
                        .padding(
                            horizontal = 16.dp, vertical = 8.dp
                        )
                ) {
                    Text(
                        text = ResUtils.getTextRes(R.string.chat_contact),
                        style = LocalTextStyles.current.body14Medium,
                        color = LocalTheme.current.content_primary_FFFFFF
                    )
                }
            }
            item {
                Column(
                    modifier = Modifier
                        .padding(horizontal = 16.dp)
                        .background(
                            Color.White, shape = RoundedCornerShape(26.dp)
                        ),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // Each row gets its own index and the last index of the section. For example,
                    // three contacts give indices 0, 1 and 2, each with a last index of 2.
                    vm.allContacts.forEachIndexed { index, bean ->
                        SearchItemView(
                            vm, bean, index, vm.allContacts.size - 1
                        )
                    }
                }

            }
        }
        // The recent chats section follows the same header and column layout as contacts. It also
        // adds a trailing spacer, but only when recent chats exist.
        if (vm.recentChats.isNotEmpty()) {
            item {
                Spacer(modifier = Modifier.height(8.dp))
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(LocalTheme.current.halo_bg_secondary)
                        .padding(
                            horizontal = 16.dp, vertical = 8.dp
                        )
                ) {
                    Text(
                        text = ResUtils.getTextRes(R.string.chat_recent_chat), style = LocalTextStyles.current.body14Medium,
                        color = LocalTheme.current.content_primary_FFFFFF
                    )
                }
            }
            item {
                Column(
                    modifier = Modifier
                        .padding(horizontal = 16.dp)
                        .background(
                            Color.White, shape = RoundedCornerShape(26.dp)
                        ),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    vm.recentChats.forEachIndexed { index, item ->

                        if (SessionUtils.isGroup(item)) {
                            // Starts as null and runs loadTopResultGroupInfo again only when
                            // chat_id changes. Until that load returns a value, the row shows a
                            // member count of 0.
                            val groupInfo by produceState<GroupInfoBean?>(
                                initialValue = null, key1 = item.chat_id
                            ) {
                                loadTopResultGroupInfo(item)
                            }
                            // Fills the group bean by position from the chat's avatar, avatar
                            // colour, creation time, chat id and name, turning null strings into
                            // empty ones. Every other field is a zero or a null, except
                            // member_num, which comes from the loaded group info.
                            SearchItemGroupView(
                                vm, GroupInfoBean(
                                    item.avatar ?: "",
                                    item.avatar_color ?: "",
                                    item.created_at,
                                    null,
                                    "",
                                    item.chat_id ?: "",
                                    null,
                                    item.name ?: "",
                                    0,
                                    0,
                                    0L,
                                    null,
                                    0,
                                    0,
                                    0L,
                                    0,
                                    0,
                                    groupInfo?.member_num ?: 0,
                                    0,
                                ), index, vm.recentChats.size - 1
                            )
                        } else {
                            // Chats that are not groups are converted to the same user bean that
                            // the contacts section uses, so they share its row view.
                            SearchItemView(
                                vm, item.toSearchUserInfoBean(), index, vm.recentChats.size - 1
                            )
                        }
                    }
                }

            }
            // This 280 dp spacer is part of the recent chats branch, so the list ends without it
            // whenever there are no recent chats.
            item {
                Spacer(modifier = Modifier.height(280.dp))
            }
        }
    }
    // Confirms "clear all" from the history block before the whole history is deleted.
    if (isShowCaller) {
        // Composed after the LazyColumn, outside the list. Cancel only hides the sheet. Confirm
        // hides it first and then asks the view model to clear all search history.
        CommonBottomDialog(
            title = LanguageUtils.getUiString(R.string.filter_searchHistory),
            subtitle = LanguageUtils.getUiString(R.string.a_extracted_delete_all_search_history),
            confirmText = LanguageUtils.getUiString(R.string.buttons_clearAll),
            onCancel = { isShowCaller = false },
            onConfirm = {
                isShowCaller = false
                vm.clearSearchHistory()
            }
        )
    }
}
