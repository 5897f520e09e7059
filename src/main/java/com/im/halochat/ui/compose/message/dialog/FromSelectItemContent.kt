/*
 * Renders one entry of a lazy row of already-selected group members as a small avatar, and tapping
 * it removes that member from the selection held in SelectMsgMemberViewModel. The lazy list calls
 * invoke with an item index, which is looked up in items, so the index must lie within items'
 * bounds.
 */
package com.im.halochat.ui.compose.message.dialog

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.FilterQuality
import androidx.compose.ui.unit.dp

import com.im.halochat.ui.compose.common.HaloImageView
import com.im.halochat.ui.compose.common.ImageSource
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.ui.compose.message.bean.GroupMemberInfo
import com.im.halochat.ui.compose.search.viewmodel.SelectMsgMemberViewModel

internal class FromSelectItemContent(
    private val items: List<GroupMemberInfo>,
    private val fromSelectVm: SelectMsgMemberViewModel
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        val item = this.items[index]
        // A missing avatar colour is passed as an empty string. In the call below, padding comes
        // before clickable, so the 10dp end gap is not tappable. The remember keyed on the view
        // model and item keeps the same click lambda across recompositions until either one
        // changes.
        val imageSource = ImageSource.Avatar(
            item.avatar,
            item.avatar_color ?: "",
            item.name,
            false,
            "",
            state = item.state
        )
        // Tapping a selected avatar removes that member from the selection
        HaloImageView(
            imageSource,
            Modifier
                .padding(end = 10.dp)
                .clickable(
                    onClick = remember(this.fromSelectVm, item) {
                        { this.fromSelectVm.removeSelectUser(item) }
                    })
                .size(scale(32.dp)),
        )
    }
}
