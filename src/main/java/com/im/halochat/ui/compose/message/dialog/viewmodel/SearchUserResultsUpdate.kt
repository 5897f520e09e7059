package com.im.halochat.ui.compose.message.dialog.viewmodel

import com.im.halochat.ui.compose.message.bean.GroupMemberInfo

internal fun SelectGroupMemberViewModel.updateSearchResults(
    searchResultsList: List<GroupMemberInfo>,
    localDataList: List<GroupMemberInfo>,
    sessionDataList: List<GroupMemberInfo>,
    contactsList: List<GroupMemberInfo>,
) {
    // Global, local, session and contact results are replaced wholesale, so entries from an
    // earlier query never linger.
    globalList.clear()
    localList.clear()
    sessionList.clear()
    contactList.clear()
    globalList.addAll(searchResultsList)
    localList.addAll(localDataList)
    sessionList.addAll(sessionDataList)
    contactList.addAll(contactsList)
}
