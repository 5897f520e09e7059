/*
 * Replaces fromCandidates with the given members, dropping blank user IDs and keeping each ID's
 * first entry.
 */
package com.im.halochat.ui.compose.search.viewmodel

import com.im.halochat.ui.compose.message.bean.GroupMemberInfo

private fun InChatSearchViewModel.fillFromCandidates(candidates: List<GroupMemberInfo>) {
    fromCandidates.clear()
    fromCandidates.addAll(candidates.filter { it.userId.isNotBlank() }.distinctBy { it.userId })
}
