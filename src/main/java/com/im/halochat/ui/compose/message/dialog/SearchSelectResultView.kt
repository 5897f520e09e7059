/*
 * Turns three member lists into titled groups and renders them in one scrolling list. Each group
 * is built as a (label, members, type) triple, so the header text, its rows and the type reported
 * on click always travel together. A tap on a row calls onclick with the member, its index inside
 * its own group and that group's type.
 */
package com.im.halochat.ui.compose.message.dialog

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.compositionLocal.localTheme
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.ui.compose.message.bean.GroupMemberInfo
import com.im.halochat.ui.compose.message.dialog.viewmodel.SelectGroupMemberViewModel
import com.im.halochat.utils.SessionUtils

// Lays out the search results: three member groups (local, session and global)
// shown in a lazy list with a sticky header for each group. Groups that are empty
// are dropped, and robot accounts are filtered out of every group.
@Composable
fun SearchSelectResultView(
    globalList: List<GroupMemberInfo>?,
    localList: List<GroupMemberInfo>,
    sessionList: List<GroupMemberInfo>,
    vm: SelectGroupMemberViewModel,
    onclick: (member: GroupMemberInfo, index: Int, type: SelectMemberType) -> Unit
) {

    val listState = rememberLazyListState()

    // The first header's wording depends on vm.isAddMember: contacts wording when adding members,
    // in-chat wording otherwise.
    val label1 = if (vm.isAddMember) vm.getUiString(R.string.filter_membersInContacts) else vm.getUiString(R.string.chat_membersInChatText)

    val list1 = localList.filter { !SessionUtils.isRebot(it.username) }

    // The order in which triples are added fixes the display order: local first, then session,
    // then global.
    val list = mutableListOf(Triple(label1, list1, SelectMemberType.MEMBER))

    val label2 = if (vm.isAddMember) LanguageUtils.getUiString(R.string.a_members_in_chats) else LanguageUtils.getUiString(R.string.a_members_not_in_chat_they_won_t_receive_this_message)

    val list2 = sessionList.filter { !SessionUtils.isRebot(it.username) }

    list.add(Triple(label2, list2, SelectMemberType.SESSION))

    // The global group is skipped only when the unfiltered list is null or empty; if it holds only
    // robots, the empty-group filter below removes it.
    if (globalList != null && globalList.isNotEmpty()) {
        val label3 = vm.getUiString(R.string.filter_searchByGlobal)

        val list3 = globalList.filter { !SessionUtils.isRebot(it.username) }

        list.add(Triple(label3, list3, SelectMemberType.GLOBAL))
    }

    // For example, two non-robot local members, an empty session list and a null global list give
    // one header followed by two rows.
    val listResult = list.filter { it.second.isNotEmpty() }

    LazyColumn(
        modifier = Modifier.padding(bottom = 10.dp),
        state = listState,
        contentPadding = PaddingValues(bottom = 100.dp.scale())
    ) {

        // Each group emits its sticky header just before its rows, so the header stays pinned
        // while that group's rows scroll under it.
        listResult.forEach { (label, listData, type) ->

            stickyHeader {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 14.dp)
                        .height(38.dp)
                        .background(localTheme.current.background),
                    contentAlignment = Alignment.CenterStart
                ) {
                    Text(
                        text = label,
                        color = localTheme.current.fontT5,
                        fontSize = 12.sp.scale()
                    )
                }
            }

            // The index restarts at zero in every group, and listData.size - 1 passes the group's
            // last index, which is 2 for a group of three members. The group's type is added to
            // the callback so the caller can tell which list that index belongs to.
            itemsIndexed(listData) { index, _ ->
                GroupMemberItemView(true, listData[index], index, listData.size - 1, vm) { item, i ->
                    onclick(item, i, type)
                }
            }
        }

    }

}
