/*
 * Renders one row of a lazy member list: the member at the given index is shown through
 * InlineMentionItem, whose click reports that member to onMemberSelected, followed by a thin
 * divider inset on both sides.
 */
package com.im.halochat.ui.compose.chat.chatWidgets

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.im.halochat.ui.compose.message.bean.GroupMemberInfo

class MemberItemContent(
    private val items: List<GroupMemberInfo>,
    private val onMemberSelected: (GroupMemberInfo) -> Unit
) {
    
    @Composable
    fun LazyItemScope.invoke(index: Int) {
        // The index must be within items, or the lookup throws.
        val member = items[index]

        InlineMentionItem(
            member,
            { onMemberSelected(member) }
        )

        Divider(
            modifier = Modifier.padding(horizontal = 16.dp),
            color = Color(0xFFF0F0F0),
            thickness = 0.5.dp
        )
    }
}
