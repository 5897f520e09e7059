/*
 * Draws two pieces of a picker UI: a tappable sort option row with an icon and label, and a
 * horizontally scrolling strip of member avatars. Both size themselves through scale and read
 * colors from LocalTheme; clicks are passed back to the caller through callbacks.
 */
package com.im.halochat.ui.compose.chat.dialog

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.im.halochat.ui.compose.chat.dialog.viewmodel.SortType
import com.im.halochat.ui.compose.common.HaloImageView
import com.im.halochat.ui.compose.common.ImageSource
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.ui.compose.message.bean.GroupMemberInfo

/** 排序项 */
@Composable
fun SortItem(
    sort: SortType,
    isSelected: Boolean,
    showDivider: Boolean,
    onClick: () -> Unit
) {
    val state = LocalTheme.current
    // The label uses the theme's zise color when selected and fontT1 otherwise; the icon is drawn
    // the same in both states.
    val textColor = if (isSelected) state.zise else state.fontT1
    // clickable sits on the outer Column, so a tap on the divider area also triggers onClick.
    Column(modifier = Modifier.fillMaxWidth().clickable { onClick() }) {
        Row(
            modifier = Modifier.padding(horizontal = scale(16.dp), vertical = scale(14.dp)),
            verticalAlignment = Alignment.CenterVertically
        ) {
            HaloImageView(
                source = ImageSource.DrawableRes(sort.iconRes),
                modifier = Modifier.size(scale(20.dp)),
            )
            Spacer(Modifier.width(scale(10.dp)))
            Text(
                text = sort.label,
                style = TextStyle(color = textColor, fontSize = scale(13.sp), fontWeight = FontWeight.Medium)
            )
        }
        if (showDivider) {
            // The divider keeps the same scaled 16 dp side inset as the row content, but its 0.5
            // dp thickness is not scaled.
            HorizontalDivider(
                modifier = Modifier.padding(horizontal = scale(16.dp)),
                thickness = 0.5.dp,
                color = Color(0xFFEBEBEB)
            )
        }
    }
}

/** 已选成员横向滚动列表 */
@Composable
fun SelectedMembersRow(
    selectItems: List<GroupMemberInfo>,
    onItemClick: (GroupMemberInfo) -> Unit,
) {
    // The empty clickable makes taps on the row's padding and gaps be consumed here, with no
    // action.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable {}
            .padding(horizontal = scale(16.dp), vertical = scale(12.dp)),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) gives the LazyRow all the Row width left after padding, since it is the only
        // child.
        LazyRow(
            modifier = Modifier.weight(1f),
            horizontalArrangement = Arrangement.spacedBy(scale(10.dp)),
        ) {
            // MemberAvatarItem returns a function that is called with the item scope and index; an
            // empty list shows no avatars.
            items(selectItems.size) { index ->
                MemberAvatarItem(selectItems, onItemClick)(this, index)
            }
        }
    }
}
