/*
 * Renders a profile card for someone who is not a contact. It shows their avatar, name,
 * registration month, an optional country, a shared-group count, an official-account note and,
 * unless they are blocked, block and add buttons. Tapping the shared-group count sets a local flag
 * that opens a bottom sheet listing every group through SessionItemView, and closing or confirming
 * the sheet clears that flag. Each sheet row compares its index with the last index to round only
 * the outer corners and to skip the divider under the final row. Tapping a row opens that group's
 * session from a coroutine, and OverlappingNetworkAvatars previews up to two group avatars beside
 * the count.
 */
package com.im.halochat.ui.compose.chat.chatWidgets

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.theme.ThemeManager
import com.im.halochat.ui.compose.bean.GroupInfoBean
import com.im.halochat.ui.compose.common.CommonBottomSheetDialog
import com.im.halochat.ui.compose.common.HaloImageView
import com.im.halochat.ui.compose.common.ImageSource
import com.im.halochat.ui.compose.compositionLocal.LocalNavController
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.notIndicationClick
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.ui.login.bean.UserInfoBean
import com.im.halochat.utils.DateUtils
import com.im.halochat.utils.MessageUtils
import com.im.halochat.utils.UserUtils
import kotlinx.coroutines.launch

/**
 * Builds the whole card from the given user and group list. A null user still renders, with empty
 * strings for avatar, colour and country and a zero registration time. onAddClick is wired to both
 * the avatar and the add button. onBlockClick is reachable only through the block button, which
 * disappears when isBlockedByMe is true.
 */
@Composable
fun StrangerUserCard(
    user: UserInfoBean?,
    session_list: List<GroupInfoBean>,
    isBlockedByMe: Boolean = false,
    onAddClick: () -> Unit = {},
    onBlockClick: () -> Unit = {}
) {

    // Collects the theme flow as Compose state, so the card recomposes with new colours when the
    // theme changes. Every card colour below is read through theme.value rather than LocalTheme.
    val theme = ThemeManager.themeState.collectAsState()

    // Controls the shared-group sheet. remember keeps it across recompositions, but it starts
    // false again whenever the card re-enters composition.
    var showGroupList by remember { mutableStateOf(false) }
    // 头像 URL
    val avatarUrl = user?.avatar ?: ""
    val bgColor = user?.avatar_color ?: ""
    // The same display name shown under the avatar is passed here, together with the user's state,
    // which is null when there is no user.
    val avatarSource = ImageSource.Avatar(
        avatarUrl,
        bgColor,
        UserUtils.getDisPlayName(user),
        false,
        state = user?.state,
    )
    // 国家
    val country = user?.country ?: ""
    // 注册时间，无用户时按 0 格式化
    val registeredTime = DateUtils.formatYearMonth(user?.register_time ?: 0L)


    // 整个卡片容器，带 12.dp 圆角背景
    Box(modifier = Modifier
        .fillMaxWidth()
        .padding(horizontal = 58.dp, vertical = 7.dp)) {
        // The white rounded background is applied before the inner padding. This keeps the 16 by
        // 18 dp padding inside the card colour, while the outer Box's 58 dp side padding stays
        // outside it.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(theme.value.white, shape = RoundedCornerShape(12.dp))
                .padding(horizontal = 16.dp, vertical = 18.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // 顶部：头像，点击触发添加
            Box(
                modifier = Modifier
                    .notIndicationClick(onClick = onAddClick)
            ) {
                // The avatar size goes through scale, like the font sizes below, while the spacers
                // between sections use raw dp values.
                HaloImageView(
                    avatarSource,
                    modifier = Modifier
                        .size(scale(50.dp)),
                )
            }

            Spacer(modifier = Modifier.height(14.dp))

            // 昵称
            Text(
                text = UserUtils.getDisPlayName(user),
                style = MaterialTheme.typography.labelMedium.copy(
                    color = theme.value.fontT1,
                    fontSize = scale(13.sp),
                )
            )

            Spacer(modifier = Modifier.height(7.dp))

            // “不是您联系人”文字
            Text(
                text = LanguageUtils.getUiString(R.string.a_extracted_not_a_contact),
                style = MaterialTheme.typography.labelMedium.copy(
                    color = theme.value.fontT3,
                    fontSize = scale(13.sp),
                )
            )

            Spacer(modifier = Modifier.height(15.dp))

            // “已注册”行，标签右对齐
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The label and its value each take weight 1f around a fixed 14 dp gap. The
                // right-aligned label therefore ends, and the left-aligned value starts, at the
                // card's centre whatever the text lengths. The country and shared-group rows
                // repeat this split.
                Text(
                    text = LanguageUtils.getUiString(R.string.a_extracted_registration),
                    modifier = Modifier.weight(1f),
                    style = MaterialTheme.typography.labelMedium.copy(
                        color = theme.value.fontT3,
                        fontSize = scale(13.sp)
                    ),
                    textAlign = TextAlign.End
                )
                // Because this fixed gap sits between two equal weights, each side gets half of
                // the remaining width. On a 200 dp row, each text gets 93 dp.
                Spacer(modifier = Modifier.width(14.dp))
                Text(
                    text = registeredTime,
                    modifier = Modifier.weight(1f),
                    style = MaterialTheme.typography.labelMedium.copy(
                        color = theme.value.fontT1,
                        fontSize = scale(13.sp)
                    ),
                    textAlign = TextAlign.Start
                )

            }

            // “国家”行，仅当 country 非空时显示，标签右对齐

            if (country.isNotEmpty()) {
                // This spacer and the row below test the same condition. An empty country removes
                // both, leaving only the 10 dp spacer before the shared-group row.
                Spacer(modifier = Modifier.height(10.dp))
            }
            if (country.isNotEmpty()) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = LanguageUtils.getUiString(R.string.a_extracted_region),
                        modifier = Modifier.weight(1f),
                        style = MaterialTheme.typography.labelMedium.copy(
                            color = theme.value.fontT3,
                            fontSize = scale(13.sp)
                        ),
                        textAlign = TextAlign.End
                    )
                    Spacer(modifier = Modifier.width(14.dp))
                    Text(
                        text = country,
                        modifier = Modifier.weight(1f),
                        style = MaterialTheme.typography.labelMedium.copy(
                            color = theme.value.fontT1,
                            fontSize = scale(13.sp)
                        ),
                        textAlign = TextAlign.Start
                    )
                }

            }
            // This gap is unconditional, so the shared-group row is always separated from
            // whichever row precedes it.
            Spacer(modifier = Modifier.height(10.dp))
            // 共同群组
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = LanguageUtils.getUiString(R.string.a_extracted_shared_groups),
                    modifier = Modifier.weight(1f),
                    style = MaterialTheme.typography.labelMedium.copy(
                        color = theme.value.fontT3,
                        fontSize = scale(13.sp)
                    ),
                    textAlign = TextAlign.End
                )
                Spacer(modifier = Modifier.width(14.dp))
                // The whole right half is one tap target that opens the sheet: the count, the
                // preview avatars and the arrow. It responds even when the list is empty, in which
                // case the sheet opens with no rows.
                Row(
                    modifier = Modifier
                        .weight(1f)
                        .notIndicationClick {
                            showGroupList = true
                        },
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    // The list size is formatted into the localized string, so an empty list still
                    // shows a count of zero.
                    Text(
                        text = LanguageUtils.getUiString(
                            R.string.a_extracted_session_list_size_groups,
                            session_list.size
                        ),
                        style = MaterialTheme.typography.labelMedium.copy(
                            color = theme.value.fontT1,
                            fontSize = scale(13.sp),
                        ),
                        textAlign = TextAlign.Start
                    )
                    // With no groups, OverlappingNetworkAvatars is skipped entirely, so neither
                    // the preview avatars nor its trailing arrow appear.
                    if (session_list.isNotEmpty()) {
                        OverlappingNetworkAvatars(session_list)
                    }
                }

            }

            Spacer(modifier = Modifier.height(10.dp))

            Row(
                verticalAlignment = Alignment.CenterVertically
            ) {
                Image(
                    painter = painterResource(R.drawable.ic_gray_warn),
                    contentDescription = null,
                    modifier = Modifier
                        .size(scale(10.dp))
                )
                Spacer(modifier = Modifier.width(4.dp))
                // The check compares against true, so a null user or a null flag falls through to
                // the not-official text.
                Text(
                    text = if (user?.is_official == true) LanguageUtils.getUiString(R.string.a_an_official_account) else
                        LanguageUtils.getUiString(R.string.a_not_an_official_account),

                    style = MaterialTheme.typography.labelMedium.copy(
                        color = theme.value.fontT3,
                        fontSize = scale(10.sp)
                    )
                )
            }


            // 已屏蔽对方时隐藏底部操作按钮
            if (!isBlockedByMe) {
                // This spacer sits inside the condition, so a blocked card ends directly after the
                // official-account note with no trailing gap.
                Spacer(modifier = Modifier.height(18.dp))
                // 底部按钮行：屏蔽与添加两个等分按钮
                Row(
                    modifier = Modifier
                        .fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    // “屏蔽”按钮
                    StrangerActionButton(
                        modifier = Modifier.weight(1f),
                        iconRes = R.drawable.ic_user_red_block_contact,
                        text = LanguageUtils.getUiString(R.string.a_block),
                        textColor = theme.value.fontRed,
                        onClick = onBlockClick
                    )

                    // The two buttons share weight 1f around this 12 dp gap, so they split the
                    // remaining width equally.
                    Spacer(modifier = Modifier.width(12.dp))

                    // “加好友”按钮
                    StrangerActionButton(
                        modifier = Modifier.weight(1f),
                        iconRes = R.drawable.ic_chat_add_msr,
                        text = LanguageUtils.getUiString(R.string.buttons_add),
                        textColor = theme.value.fontT1,
                        onClick = onAddClick
                    )
                }
            }
        }
    }

    // The sheet is composed after the card, outside its Box, and stays visible as long as the flag
    // is true. Dismissing and confirming both just clear the flag.
    if (showGroupList) {

        CommonBottomSheetDialog(
            LanguageUtils.getUiString(R.string.a_extracted_mutual_group),
            "",
            "",
            onDismissRequest = {
                showGroupList = false
            },
            onConfirm = {
                showGroupList = false
            }
        ) {

            // The 10 dp rounded white background matches the 10 dp corners that SessionItemView
            // clips onto the first and last rows.
            LazyColumn(
                modifier = Modifier
                    .padding(
                        start = 14.dp,
                        top = 10.dp,
                        end = 14.dp,
                        bottom = 10.dp
                    )
                    .background(LocalTheme.current.white, RoundedCornerShape(10.dp))
            ) {

                // Adds one lazy item per group and passes size minus one as the last index. For
                // three groups, length is 2: index 0 rounds its top corners, and index 2 rounds
                // its bottom corners and draws no divider. With one group, index 0 equals length
                // 0, so all four corners round and no divider is drawn.
                session_list.forEachIndexed { index, item ->
                    item {
                        SessionItemView(item, index, session_list.size - 1)
                    }
                }
            }

        }

    }

}

/**
 * A pill-shaped button. The clip comes before the background and clickable, so both the fill and
 * the ripple follow the rounded shape. Padding is applied after clickable, so the padded area is
 * also part of the tap target.
 */
@Composable
private fun StrangerActionButton(
    modifier: Modifier = Modifier,
    iconRes: Int,
    text: String,
    textColor: Color,
    onClick: () -> Unit
) {
    // The incoming modifier is applied first, which lets the caller's weight decide the button's
    // width before it is clipped and styled.
    Row(
        modifier = modifier
            .clip(RoundedCornerShape(100.dp))
            .background(LocalTheme.current.contentBg)
            .clickable(onClick = onClick)
            .padding(horizontal = scale(16.dp), vertical = scale(12.dp)),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Image(
            painter = painterResource(iconRes),
            contentDescription = null,
            modifier = Modifier
                .size(scale(24.dp))
        )
        Spacer(modifier = Modifier.width(6.dp))
        Text(
            text = text,
            style = MaterialTheme.typography.labelMedium.copy(
                color = textColor,
                fontSize = scale(14.sp),
                fontWeight = FontWeight.W500,
            )
        )
    }
}

/**
 * Draws one row of the mutual-group sheet. length is the index of the last row, not the number of
 * rows, and the corner and divider checks compare index against it directly.
 */
@Composable
fun SessionItemView(
    item: GroupInfoBean,
    index: Int,
    length: Int
) {
    val navController = LocalNavController.current
    // This scope is tied to the row's composition, so a session launch still running when the row
    // leaves composition is cancelled.
    val scope = rememberCoroutineScope()
    //头像
    val avatarSource = item.avatar ?: ""
    //头像背景
    val bgColor = item.avatar_color ?: ""
    //名字
    val name =
        item.group_name ?: ""

    // The shape arguments run top-start, top-end, bottom-end, bottom-start. The first row
    // therefore rounds only its top corners, and the last row only its bottom corners.
    Column(
        modifier = Modifier
            .clip(
                RoundedCornerShape(
                    if (index == 0) 10.dp else 0.dp,
                    if (index == 0) 10.dp else 0.dp,
                    if (index == length) 10.dp else 0.dp,
                    if (index == length) 10.dp else 0.dp
                )
            )
            .background(LocalTheme.current.white)
            .notIndicationClick {
                // The session is created inside a coroutine from this row's scope. Any exception
                // is caught and printed, so a failure leaves the sheet open instead of crashing
                // the screen.
                scope.launch {
                    try {
                        MessageUtils.createGroupSession(
                            navController,
                            item,
                            0,
                            fromDetail = true
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier
                .padding(top = 10.dp, bottom = 10.dp)
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // A zero-size spacer whose start padding creates the 14 dp leading gap before the
            // avatar.
            Spacer(modifier = Modifier.padding(start = 14.dp))
            // Unlike the preview avatars, this one passes two extra explicit arguments: false and
            // an empty string.
            HaloImageView(
                modifier = Modifier.size(scale(36.dp)),
                source = ImageSource.Avatar(
                    avatarSource,
                    bgColor,
                    item.group_name,
                    false,
                    ""
                )
            )
            Column(
                modifier = Modifier,
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The end padding, together with the weighted name below, limits the name to the
                // space left of a 30 dp margin. Long names are cut to one ellipsized line.
                Row(
                    modifier = Modifier
                        .padding(start = 12.dp, end = 30.dp)
                        .fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {

                    androidx.compose.foundation.Image(
                        modifier = Modifier
                            .size(scale(13.dp)),
                        painter = painterResource(R.drawable.ic_group_chat),
                        contentDescription = "Back"
                    )

                    Text(
                        text = name,
                        modifier = Modifier
                            .padding(start = 2.dp)
                            .weight(1f),
                        color = LocalTheme.current.fontColor,
                        fontSize = scale(14.sp),
                        fontWeight = FontWeight.W600,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                    )

                }
                Spacer(modifier = Modifier.height(2.dp))
                // The member count is formatted into a localized string, padded to line up under
                // the name.
                Text(
                    text = LanguageUtils.getUiString(
                        R.string.a_group_members,
                        item.member_num
                    ),
                    modifier = Modifier.padding(start = 12.dp, end = 30.dp),
                    color = LocalTheme.current.fontT3,
                    fontSize = scale(12.sp),
                    fontWeight = FontWeight.W500,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }
        }
        // Every row except the last draws a divider. The 50 dp start inset equals the 14 dp lead
        // plus the unscaled 36 dp avatar.
        if (index != length) {
            HorizontalDivider(
                modifier = Modifier.padding(start = 50.dp),
                color = LocalTheme.current.halo_bg_secondary
            )
        }

    }
}

/**
 * Despite the name, the avatars here do not overlap. Each one gets 4 dp of start padding, so they
 * sit side by side.
 */
@Composable
fun OverlappingNetworkAvatars(
    session_list: List<GroupInfoBean>,
    modifier: Modifier = Modifier
) {
    // The modifier applies only to this Row. The arrow Image below is emitted separately into the
    // caller's layout, so the caller's Row places it after the avatars.
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // 仅绘制前两个群组头像
        session_list.take(2).forEachIndexed { _, item ->
            val avatarSource = item.avatar ?: ""
            // take(2) caps the preview at two avatars, and a single-group list shows just one.
            val bgColor = item.avatar_color ?: ""
            Box(
                modifier = Modifier.padding(start = 4.dp)
            ) {
                // Only the URL, colour and group name are passed, leaving the avatar's remaining
                // parameters at their defaults.
                HaloImageView(
                    source = ImageSource.Avatar(
                        avatarSource,
                        bgColor,
                        item.group_name
                    ),
                    modifier = Modifier
                        .size(scale(16.dp))
                )
            }
        }
    }
    // 使用按钮图片，放在头像堆叠之后
    Image(
        painter = painterResource(id = R.drawable.ic_add_arrow_forward),
        contentDescription = null,
        modifier = Modifier
            .size(scale(16.dp))
    )
}
