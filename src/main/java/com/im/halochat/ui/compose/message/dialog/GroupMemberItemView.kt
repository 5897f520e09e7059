/*
 * Draws one tappable row of a group member picker. Selection mode and the search keyword come from
 * SelectGroupMemberViewModel, and the member fields come from GroupMemberInfo. The row shows an
 * optional check icon, an avatar, a highlighted display name and an optional username line, then
 * an inset divider. Taps are not handled here; they go up through onclick with the item and its
 * index, so the caller decides what changes. Rows stack into one rounded white card, so each row's
 * shape depends on its index.
 */
package com.im.halochat.ui.compose.message.dialog

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.im.halochat.R
import com.im.halochat.ui.compose.common.HaloImageView
import com.im.halochat.ui.compose.common.ImageSource
import com.im.halochat.ui.compose.compositionLocal.localTheme
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.ui.compose.message.bean.GroupMemberInfo
import com.im.halochat.ui.compose.message.dialog.viewmodel.SelectGroupMemberViewModel
import com.im.halochat.utils.Tools
import com.im.halochat.utils.UserUtils

@Composable
fun GroupMemberItemView(
    isSearch: Boolean=false,
    item: GroupMemberInfo,
    index: Int,
    length: Int,
    vm: SelectGroupMemberViewModel,
    onclick: (GroupMemberInfo, Int) -> Unit,
) {
    val theme = localTheme.current
    val white = theme.white
    // Only index 0 gets rounded top corners, and only an index equal to length gets rounded bottom
    // corners. For example, index 0 with length 0 rounds all four corners to 10dp, while index 2
    // with length 5 stays square.
    val shape = RoundedCornerShape(
        topStart = if (index == 0) 10.dp else 0.dp,
        topEnd = if (index == 0) 10.dp else 0.dp,
        bottomEnd = if (index == length) 10.dp else 0.dp,
        bottomStart = if (index == length) 10.dp else 0.dp,
    )
    // Padding is applied before background and clickable, so the 14dp side margins stay outside
    // both the white card and the click area.
    Column(
        Modifier
            .padding(start = 14.dp, end = 14.dp)
            .background(white, shape = shape)
            .fillMaxWidth()
            .clickable {
                onclick.invoke(item, index)
            }) {
        Row(
            Modifier
                .padding(top = 10.dp, bottom = 10.dp)
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Spacer(Modifier.padding(start = 14.dp))
            // The check icon and its trailing spacer appear only in multi-select mode; in single
            // mode the avatar follows straight after the leading 14dp spacer.
            if (vm.isMulti.value) {
                // The branches are checked in order. A disabled member always gets the unable icon
                // at half opacity, even if select is true. Next, a member for whom
                // UserUtils.showFail is true gets the disable icon. Only after both does select
                // choose between the selected and unselected icons.
                HaloImageView(
                    source = ImageSource.DrawableRes(
                        if (item.disEnable) R.drawable.ic_check_unable
                        else if (UserUtils.showFail(item)) R.drawable.icon_check_disable
                        else if (item.select) R.drawable.ic_check_select
                        else R.drawable.ic_check_unselect
                    ),
                    modifier = Modifier.alpha(if (item.disEnable) 0.5f else 1f)
                )
                Spacer(Modifier.padding(start = 14.dp))
            }

            // The avatar reuses the same UserUtils display name and showFail results as the title
            // and check icon, so all three parts of the row agree.
            HaloImageView(
                source = ImageSource.Avatar(
                    avatar = item.avatar,
                    avatarColor = item.avatar_color ?: "",
                    name = UserUtils.getDisPlayName(item),
                    showFail = UserUtils.showFail(item),
                    state = item.state
                ),
                modifier = Modifier.size(scale(32.dp))
            )

            Column {
                // The title combines the display name, the remark names and the name with
                // vm.searchKey, and is cut to one ellipsized line.
                Text(
                    modifier = Modifier.padding(start = 12.dp, end = 30.dp),
                    text = Tools.buildRemarkName(
                        UserUtils.getDisPlayName(item),
                        searchKey = vm.searchKey,
                        remarkFirstName = item.remark_first_name,
                        remarkLastName = item.remark_last_name,
                        name = item.name
                    ),
                    fontSize = 14.sp.scale(),
                    fontWeight = FontWeight.W600,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )

                Spacer(Modifier.height(2.dp))
                // The username line is skipped when username is null or blank. Otherwise the
                // keyword is highlighted within the "@"-prefixed text.
                if (!item.username.isNullOrBlank()) {
                    Text(
                        modifier = Modifier.padding(start = 12.dp, end = 30.dp),
                        text = Tools.buildHighlightedText(
                            "@${item.username}",
                            keyword = vm.searchKey
                        ),
                        color = theme.fontT3,
                        fontSize = 12.sp.scale(),
                        fontWeight = FontWeight.W500,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                }
            }
        }
        // The divider starts 50dp in from the card's left edge instead of spanning the full width.
        HorizontalDivider(
            modifier = Modifier.padding(start = 50.dp),
            color = theme.halo_bg_secondary
        )
    }
}
