/*
 * Draws one user row in a search result list: an avatar, a name line with optional bot badges, and
 * an @username line, all on a white background. The row's position (index compared with length)
 * sets which corners are rounded and whether a divider is drawn, so consecutive rows read as one
 * grouped card. Tapping the row hands the selection type, the item, a coroutine scope and the
 * current navigation controller to searchItemClick. Both text lines are built by Tools helpers
 * from the view model's searchKey.
 */
package com.im.halochat.ui.compose.search

import android.util.Log
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.im.halochat.R
import com.im.halochat.ui.compose.common.HaloImageView
import com.im.halochat.ui.compose.common.ImageSource
import com.im.halochat.ui.compose.compositionLocal.localNavController
import com.im.halochat.ui.compose.compositionLocal.localTheme
import com.im.halochat.ui.compose.ext.clickAnimCell
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.ui.compose.message.bean.SearchUserInfoBean
import com.im.halochat.ui.compose.message.dialog.SelectType
import com.im.halochat.ui.compose.search.viewmodel.GlobalSearchViewModel
import com.im.halochat.utils.SessionUtils
import com.im.halochat.utils.Tools
import com.im.halochat.utils.UserUtils

/**
 * length is treated as the index of the last row, not the row count. For example, with length = 2,
 * row 0 gets rounded top corners and a divider, row 1 gets a divider only, and row 2 gets rounded
 * bottom corners and no divider. With index = 0 and length = 0, a lone row is rounded on all four
 * corners.
 */
@Composable
fun SearchItemView(vm: GlobalSearchViewModel, item: SearchUserInfoBean, index: Int, length:Int, type: SelectType? = SelectType.GLOBAL) {
    // The scope is remembered across recompositions and tied to this composable. It is passed to
    // the click handler so that any work the handler launches lives as long as the row.
    val scope = rememberCoroutineScope()
    val controller  = localNavController.current
    Log.e("gwerowerooepwrger", "gewrg;werkg$index-----mem:$length")
    // The display name is computed once here and reused for both the avatar's name and the title
    // text.
    val disPlayName = UserUtils.getDisPlayName(item)
    // Round the top corners of the first item and the bottom corners of the last one
    val topRadius = if (index == 0) 26.dp else 0.dp
    val bottomRadius = if (index == length) 26.dp else 0.dp
    Column(
        Modifier
            .background(
                localTheme.current.white,
                shape = RoundedCornerShape(
                    topStart = topRadius,
                    topEnd = topRadius,
                    bottomEnd = bottomRadius,
                    bottomStart = bottomRadius
                )
            )
            .fillMaxWidth()
            .clickAnimCell {
                // The parameter defaults to GLOBAL, but a caller can still pass null explicitly,
                // so null is mapped back to GLOBAL here.
                searchItemClick(type ?: SelectType.GLOBAL, item, scope, controller)
            },
        Arrangement.Top,
        Alignment.Start
    ) {
        Row(
            Modifier
                .padding(top = 10.dp, bottom = 10.dp)
                .fillMaxWidth(), Arrangement.Start, Alignment.CenterVertically
        ) {
            // This spacer has no size of its own; its start padding gives the avatar a 14dp
            // leading gap.
            Spacer(Modifier.padding(start = 14.dp))
            HaloImageView(
                ImageSource.Avatar(
                    avatar = item.avatar,
                    avatarColor = item.avatar_color ?: "",
                    name = disPlayName,
                    false,
                    "",
                    showFail = UserUtils.showFail(item),
                    state = item.state
                ),
                modifier = Modifier.size(size = scale(40.dp)),
                contentDescription = null,
            )
            Column(
                Modifier,
                Arrangement.Top,
                Alignment.Start
            ) {
                Row(
                    Modifier.padding(start = 12.dp, end = 30.dp),
                    Arrangement.Start,
                    Alignment.CenterVertically
                ) {
                    // For robot usernames, a 13dp bot icon and a 4dp gap are placed before the
                    // name.
                    if (SessionUtils.isRebot(item.username)){
                        Image(painterResource(R.drawable.ic_bot_avater), contentDescription = "Bot", modifier = Modifier.size(scale(13.dp)))
                        Spacer(Modifier.width(4.dp))
                    }
                    // The title is built from the display name, the remark first and last names,
                    // the raw name and the current searchKey. Ellipsis with maxLines = 1 keeps
                    // long names on one line inside the 30dp end padding.
                    Text(
                        Tools.buildRemarkName(disPlayName, remarkTextColor = localTheme.current.fontT5, searchKey = vm.searchKey, remarkFirstName = item.remark_first_name, remarkLastName = item.remark_last_name, name = item.name),
                        fontSize = scale(14.sp),
                        fontWeight = FontWeight.W600,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                    // The VIP badge needs both a robot username and an identifier_type above zero.
                    // A null type counts as 0, so it hides the badge.
                    if (SessionUtils.isRebot(item.username) && (item.identifier_type ?: 0) > 0) {
                        Spacer(Modifier.width(4.dp))
                        Image(painterResource(R.drawable.ic_bot_vip), contentDescription = "Yip", modifier = Modifier.size(scale(13.dp)))
                    }
                }
                Spacer(modifier = Modifier.height(2.dp))
                // A blank username hides the whole second line, leaving only the 2dp spacer under
                // the name.
                if (item.username.isNotBlank()) {
                    Text(
                        text = Tools.buildHighlightedText("@"+item.username, vm.searchKey),
                        color = localTheme.current.fontT5,
                        fontSize = scale(12.sp),
                        fontWeight = FontWeight.W500,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        modifier = Modifier.padding(start = 12.dp, end = 30.dp)
                            )
                }
            }
        }
        // The divider is skipped only on the last row. Its 50dp start inset means it does not
        // extend to the row's leading edge.
        if (index != length) {
            HorizontalDivider(
                color = localTheme.current.halo_bg_secondary,
                modifier = Modifier.padding(start = 50.dp)
            )
        }
    }
}
