/*
 * Draws one row in the forward-target list and the popup used to choose how that list is sorted.
 * The row shows an optional checkbox, a round avatar, a one-line title built from the member's
 * display name and remark fields, and an optional highlighted @username line, and it reports taps
 * through onClick. The popup anchors at the top end of its parent, hands the current sort and the
 * selection callback to ForwardSortPopupContent, and calls onDismiss when it is dismissed.
 */
package com.im.halochat.ui.compose.share

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties
import com.im.halochat.R
import com.im.halochat.ui.compose.common.HaloImageView
import com.im.halochat.ui.compose.common.ImageSource
import com.im.halochat.ui.compose.compositionLocal.localTheme
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.ui.compose.message.bean.GroupMemberInfo
import com.im.halochat.ui.compose.share.viewmodel.SortType
import com.im.halochat.utils.Tools
import com.im.halochat.utils.UserUtils

@Composable
fun ForwardItemRow(
    item: GroupMemberInfo,
    isMulti: Boolean,
    isSelected: Boolean,
    searchKey: String = "",
    onClick: () -> Unit
) {
    val theme = localTheme.current
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onClick() }
            .padding(16.dp.scale()),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The checkbox is drawn only in multi-select mode, so isSelected has no visible effect
        // when isMulti is false.
        if (isMulti) {
            HaloImageView(
                source = ImageSource.DrawableRes(if (isSelected) R.drawable.ic_check_select else R.drawable.ic_check_unselect),
                modifier = Modifier
                    .padding(end = 12.dp.scale())
                    .size(20.dp.scale())
            )
        }

        // The avatar source takes the image, color and name together, and placeholder is null.
        HaloImageView(
            source = ImageSource.Avatar(item.avatar, item.avatar_color, item.name),
            modifier = Modifier
                .size(48.dp.scale())
                .clip(CircleShape),
            placeholder = null
        )
        
        Spacer(Modifier.width(12.dp.scale()))
        
        val originalNickname = UserUtils.getDisPlayName(item)
        // The display name goes in as fullText together with the remark names, the raw name and
        // searchKey, and the result is shown directly as the title.
        val remarkName = Tools.buildRemarkName(
            fullText = originalNickname,
            searchKey = searchKey,
            remarkFirstName = item.remark_first_name,
            remarkLastName = item.remark_last_name,
            name = item.name
        )

        Column(modifier = Modifier.padding(end = 16.dp.scale())) {
            val remarkNameStyle = TextStyle(
                fontSize = 14.sp.scale(),
                fontWeight = FontWeight.SemiBold,
            )

            Text(text = remarkName, style = remarkNameStyle, overflow = TextOverflow.Ellipsis, maxLines = 1)

            // A null or empty username removes the second line, leaving only the title beside the
            // avatar.
            if (!item.username.isNullOrEmpty()) {
                val usernameStyle = TextStyle(
                    color = theme.fontT3,
                    fontSize = 12.sp.scale(),
                )

                Text(
                    text = Tools.buildHighlightedText("@"+item.username, searchKey),
                    style = usernameStyle,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }
        }

    }
}

/**
 * 排序浮层
 * @param onSortSelected 选中排序方式的回调
 * @param onDismiss 关闭弹窗的回调函数
 */
@Composable
fun ForwardSortPopup(
    currentSort: SortType,
    onSortSelected: (SortType) -> Unit,
    onDismiss: () -> Unit
) {
    Popup(
        alignment = Alignment.TopEnd,
        offset = IntOffset(0, with(LocalDensity.current) { 32.dp.scale().roundToPx() }),
        onDismissRequest = onDismiss,
        properties = PopupProperties(focusable = true)
    ) {
        // Only currentSort and onSortSelected are passed on, and onDismiss is not, so this popup
        // does not itself close when a sort is chosen.
        ForwardSortPopupContent(currentSort, onSortSelected)
    }
}
