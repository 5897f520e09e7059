/*
 * Builds the forward dialog's list row and its sort menu popup. ForwardItemRow draws one contact
 * as a tappable row: a checkbox icon in multi-select mode, a round avatar, a name line, and an
 * optional @username line, with both text lines shaped by the search key. The caller owns
 * selection state and passes it in as isSelected. ForwardSortPopup anchors a focusable popup to
 * the top end of its parent and hands the current sort and selection callback to the shared menu
 * content.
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
import com.im.halochat.ui.compose.chat.dialog.viewmodel.SortType
import com.im.halochat.ui.compose.common.HaloImageView
import com.im.halochat.ui.compose.common.ImageSource
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.ui.compose.message.bean.GroupMemberInfo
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
    // The theme is read only for the username line's color.
    val theme = LocalTheme.current
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onClick() }
            .padding(16.dp.scale()),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The check icon appears only when isMulti is true. Tapping goes through the row-wide
        // onClick, so the icon has no handler of its own.
        if (isMulti) {
            HaloImageView(
                modifier = Modifier.padding(end = 12.dp.scale()).size(20.dp.scale()),
                source = ImageSource.DrawableRes(if (isSelected) R.drawable.ic_check_select else R.drawable.ic_check_unselect),
            )
        }
        HaloImageView(
            modifier = Modifier.size(48.dp.scale()).clip(CircleShape),
            source = ImageSource.Avatar(item.avatar, item.avatar_color, item.name)
        )
        Spacer(Modifier.width(12.dp.scale()))
        Column(
            modifier = Modifier.padding(end = 16.dp.scale()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The name shown comes from the user's display name, remark first and last names, the
            // search key and the name from the item's search bean. With the default empty
            // searchKey the same call is made, just with nothing to match.
            val displayName = Tools.buildRemarkName(
                UserUtils.getDisPlayName(item),
                searchKey = searchKey,
                remarkFirstName = item.remark_first_name,
                remarkLastName = item.remark_last_name,
                name = item.toSearchUserInfoBean().name
            )
            val nameTextStyle = TextStyle(
                fontSize = 14.sp.scale(),
                fontWeight = FontWeight.SemiBold
            )
            Text(
                text = displayName,
                style = nameTextStyle,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
            // A null or empty username drops the second line, so the row then holds a single text
            // line beside the avatar.
            if (!item.username.isNullOrEmpty()) {
                val usernameTextStyle = TextStyle(
                    fontSize = 12.sp.scale(),
                    color = theme.fontT3
                )
                // The "@" is added before highlighting, so the search key is matched against the
                // prefixed text.
                Text(
                    text = Tools.buildHighlightedText("@${item.username}", searchKey),
                    style = usernameTextStyle,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }
        }
    }
}

@Composable
fun ForwardSortPopup(
    currentSort: SortType,
    onSortSelected: (SortType) -> Unit,
    onDismiss: () -> Unit
) {
    // The y offset turns 32 scaled dp into pixels at the current density. For example, at density
    // 2 with a scale of 1 it becomes 64 px, which pushes the popup below its anchor.
    Popup(
        alignment = Alignment.TopEnd,
        offset = IntOffset(x = 0, y = with(LocalDensity.current) { 32.dp.scale().roundToPx() }),
        onDismissRequest = onDismiss,
        properties = PopupProperties(focusable = true)
    ) {
        // The content gets no dismiss callback. Any closing after a choice has to come through
        // onSortSelected or onDismiss at the caller.
        forwardSortPopupContent(currentSort, onSortSelected)
    }
}
