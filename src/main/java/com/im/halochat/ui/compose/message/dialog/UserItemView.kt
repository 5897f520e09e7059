/*
 * Draws one user row with a selection checkbox, an avatar, a display name and an optional
 * @username line. Tapping the row does not change any state here; it hands the user's id to
 * onSelectChanged, and the caller must pass back the new isSelected. Rows for the current user or
 * with showFail set ignore taps. isFirst and isLast round only the outer corners, so a run of rows
 * reads as one card.
 */
package com.im.halochat.ui.compose.message.dialog

import androidx.compose.foundation.Image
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
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.im.halochat.R
import com.im.halochat.ui.compose.common.HaloImageView
import com.im.halochat.ui.compose.common.ImageSource
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.ui.compose.message.bean.SearchGlobalUserInfoBean
import com.im.halochat.utils.Tools
import com.im.halochat.utils.UserUtils

/*
 * Composable that draws one selectable user row in the group creation dialog.
 */
@Composable
fun UserItemView(
    searchKey: String,
    item: SearchGlobalUserInfoBean,
    isFirst: Boolean,
    isLast: Boolean,
    isSelected: Boolean,
    onSelectChanged: (String) -> Unit
) {
    // The theme from the composition local gives the row background and both text colors.
    val theme = LocalTheme.current
    // The clip comes before background, so the white fill follows the rounded shape. A one-row
    // list has both flags true and gets all four 26dp corners; a middle row gets none.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(
                RoundedCornerShape(
                    topStart = if (isFirst) 26.dp else 0.dp,
                    topEnd = if (isFirst) 26.dp else 0.dp,
                    bottomStart = if (isLast) 26.dp else 0.dp,
                    bottomEnd = if (isLast) 26.dp else 0.dp
                )
            )
            .background(theme.white)
            .clickable(enabled = !item.isMe && !item.showFail) {
                // Only the id is reported, so the caller adds or removes it. Because clickable is
                // disabled when isMe or showFail is true, those rows never reach this callback.
                onSelectChanged(item.user_id)
            },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            modifier = Modifier
                .padding(horizontal = 16.dp, vertical = 12.dp)
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Image(
                painter = painterResource(
                    id = when {
                        // The branches are checked in order, so isMe beats showFail, which beats
                        // isSelected. For example, the user's own row marked selected still shows
                        // ic_check_unable, drawn at half alpha.
                        item.isMe -> R.drawable.ic_check_unable
                        item.showFail -> R.drawable.icon_check_disable
                        isSelected -> R.drawable.ic_check_select
                        else -> R.drawable.ic_check_unselect
                    }
                ),
                contentDescription = null,
                modifier = Modifier
                    .alpha(if (item.isMe) 0.5f else 1f)
                    .size(scale(20.dp)),
            )
            // The avatar is built from the item's image, color and name, and showFail is passed
            // through so the avatar can reflect the same failed state as the checkbox.
            HaloImageView(
                source = ImageSource.Avatar(
                    avatar = item.avatar,
                    avatarColor = item.avatar_color,
                    name = item.name,
                    false,
                    "",
                    showFail = item.showFail
                ),
                modifier = Modifier
                    .padding(
                        start = 14.dp,
                        end = 12.dp
                    )
                    .size(scale(40.dp)),
            )
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The name comes from UserUtils.getDisPlayName. It goes to Tools.buildRemarkName
                // with the remark names, the plain name and searchKey, and is shown on one
                // ellipsized line.
                val mainTitle = UserUtils.getDisPlayName(item)
                Text(
                    text = Tools.buildRemarkName(
                        fullText = mainTitle, searchKey = searchKey,
                        remarkFirstName = item.remark_first_name,
                        remarkLastName = item.remark_last_name,
                        name = item.name
                    ),
                    fontSize = scale(16.sp),
                    color = theme.fontColor,
                    fontWeight = FontWeight.SemiBold,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
                // This 2dp gap stays even when the username line below is skipped.
                Spacer(modifier = Modifier.height(2.dp))
                // An empty or whitespace-only username leaves out the second line. Otherwise the
                // text "@" plus the username goes to Tools.buildHighlightedText with searchKey.
                if (item.username.isNotBlank()) {
                    Text(
                        text = Tools.buildHighlightedText(
                            "@${item.username}", searchKey
                        ), color = theme.fontT5,
                        fontSize = scale(13.sp), fontWeight = FontWeight.Medium,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                }
            }
        }
    }
}
