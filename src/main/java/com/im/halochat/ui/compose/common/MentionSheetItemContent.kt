/*
 * Draws one member row by index, marking it selected when its id is in selectedMembers and passing
 * taps on as that member's id.
 */
package com.im.halochat.ui.compose.common

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

private class MentionSheetItemContent(
    private val items: List<Member>,
    private val selectedMembers: Set<String>,
    private val isMultiMode: Boolean,
    private val onMemberToggle: (String) -> Unit,
) {
    @Composable
    fun LazyItemScope.Content(index: Int) {
        val member = items[index]
        val isSelected = selectedMembers.contains(member.id)
        // Kept in remember so the row gets the same lambda on each recomposition until the
        // callback or member changes.
        val onToggle: () -> Unit = remember(onMemberToggle, member) { { onMemberToggle(member.id) } }

        MemberItem(
            member = member,
            isSelected = isSelected,
            isMultiMode = isMultiMode,
            onToggle = onToggle
        )
    }
}
