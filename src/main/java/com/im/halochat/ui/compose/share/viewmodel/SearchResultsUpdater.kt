/*
 * Replaces both of the view model's search result lists with the given filtered chats and
 * contacts.
 */
package com.im.halochat.ui.compose.share.viewmodel

import com.im.halochat.sdk.bean.Session
import com.im.halochat.ui.compose.message.bean.GroupMemberInfo

internal class SearchResultsUpdater(
    private val viewModel: MessageShareViewModel,
    private val filteredChats: List<Session>,
    private val filteredContacts: List<GroupMemberInfo>
) {
    fun update() {
        // Each list is cleared before it is filled, so every call replaces the earlier results
        // instead of adding to them; empty inputs leave the lists empty.
        viewModel.searchChatResults.clear()
        viewModel.searchChatResults.addAll(filteredChats)
        viewModel.searchContactResults.clear()
        viewModel.searchContactResults.addAll(filteredContacts)
    }
}
