/*
 * Replaces the view model's inline mention list with three lists joined in a fixed order: group
 * members first, then friends, then the string matches, after logging their sizes.
 */
package com.im.halochat.ui.compose.message.dialog.viewmodel

import android.util.Log
import com.im.halochat.ui.compose.message.bean.GroupMemberInfo

internal fun SelectGroupMemberViewModel.updateInlineMention(
    searchText: String,
    groupId: String,
    cgmList: List<GroupMemberInfo>,
    friendList: List<GroupMemberInfo>,
    stringList: List<GroupMemberInfo>
) {
    Log.d(
        TAG,
        "searchInlineMention: ------------- "
                + "${searchText}  ${groupId}  ${cgmList.size} , ${friendList.size} ," +
                " ${stringList.size}  ,  ${cgmList}"
    )
    // Clearing first keeps rows from an earlier search out of the new results.
    inlineMentionList.clear()
    inlineMentionList.addAll(cgmList)
    inlineMentionList.addAll(friendList)
    inlineMentionList.addAll(stringList)
}
