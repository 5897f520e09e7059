package com.im.halochat.ui.compose.search

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import com.im.halochat.sdk.bean.SearchMessageInfo
import com.im.halochat.sdk.bean.Session
import com.im.halochat.ui.compose.bean.GroupInfoBean
import com.im.halochat.ui.compose.message.bean.SearchUserGroupInfo
import com.im.halochat.ui.compose.message.bean.SearchUserInfoBean
import com.im.halochat.ui.compose.message.dialog.SelectType
import com.im.halochat.ui.compose.search.viewmodel.GlobalSearchViewModel

// Rows of the top-results page, one per category; index and length shape the row like the
// category pages do.

/** Whole-network result: target_type 1 is a user, 2 a group; other types draw nothing. */
@Composable
internal fun GlobalUserItem(vm: GlobalSearchViewModel, item: Any, index: Int = 0, length: Int = 0) {
    val bean = item as? SearchUserGroupInfo ?: return
    if (bean.target_type == 1L) {
        SearchItemView(vm, bean.toSearchUserInfoBean(), index, length, SelectType.NET)
    } else if (bean.target_type == 2L) {
        SearchItemGroupView(
            vm,
            GroupInfoBean(
                avatar = bean.target_avatar ?: "",
                avatar_color = bean.target_avatar_color ?: "",
                group_name = bean.target_name ?: "",
                gid = bean.target_id ?: "",
                member_num = bean.group_numbers?.toInt() ?: 0
            ),
            index,
            length,
            SelectType.NET
        )
    }
}

@Composable
internal fun ContactUserItem(vm: GlobalSearchViewModel, item: Any, index: Int = 0, length: Int = 0) {
    val bean = item as? SearchUserInfoBean ?: return
    SearchItemView(vm, bean, index, length, SelectType.CONTRACT)
}

@Composable
internal fun GroupItem(vm: GlobalSearchViewModel, item: Any, index: Int = 0, length: Int = 0) {
    val bean = item as? GroupInfoBean ?: return
    SearchItemGroupView(vm, bean, index, length, SelectType.GROUP)
}

/** A message hit, drawn with the session it belongs to once that is loaded. */
@Composable
internal fun MessageSessionItem(vm: GlobalSearchViewModel, item: Any, index: Int = 0, length: Int = 0) {
    val message = item as? SearchMessageInfo ?: return
    val session by produceState<Session?>(null, message.chat_id) { loadTopResultSession(message) }
    SearchItemMessageView(vm, session, message, index, length)
}
