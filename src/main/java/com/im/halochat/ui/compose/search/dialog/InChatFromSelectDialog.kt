/*
 * Shows a full-height bottom sheet for picking one or several group members, narrowed by a live
 * search keyword. InChatFromSelectDialog owns all the state: the mode flag, the selected list and
 * the search text. It hands values and callbacks down to private composables for the header,
 * search bar, selected-chip row, member rows and empty placeholder. In single mode a row tap
 * reports that one member at once. In multi mode taps toggle membership in selectedList and
 * Confirm reports a copy of it. The back key, the close chevron and a dismiss request all leave
 * multi mode and clear the selection rather than closing, so onDismiss runs only from single mode.
 */
package com.im.halochat.ui.compose.search.dialog

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.holix.android.bottomsheetdialog.compose.BottomSheetBehaviorProperties
import com.holix.android.bottomsheetdialog.compose.BottomSheetDialog
import com.holix.android.bottomsheetdialog.compose.BottomSheetDialogProperties
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.common.HaloImageView
import com.im.halochat.ui.compose.common.HaloSearchView
import com.im.halochat.ui.compose.common.ImageSource
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.pxToDp
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.ui.compose.message.bean.GroupMemberInfo
import com.im.halochat.utils.ScreenUtils
import com.im.halochat.utils.Tools
import com.im.halochat.utils.UserUtils

/**
 * From 人员选择弹窗
 *
 * 布局自上而下：
 *   1. BottomSheetDialog 顶部距状态栏下方 20dp
 *   2. header 56pt：两态（单选/多选）
 *      - 单选：[×]  From  [Multi]（zise）
 *      - 多选：[<]  From 3 [Confirm]（已选时 zise；未选为 fontT3）
 *   3. 搜索栏 40pt 圆角 30pt，填充浅灰 #F1F1F1
 *   4. 多选时横向"已选"序列（点击移除）
 *   5. 成员列表：分组卡片，头像 44pt 圆形，主名 14pt SemiBold，
 *      副名 @username 13pt, fontT3 灰
 *
 * 交互：
 * - 点击成员 → 单选直接回调；多选 → 切换 selected
 * - 多选时关闭 / chevron / 返回键回到单选并清空已选
 */
@Composable
fun InChatFromSelectDialog(
    members: List<GroupMemberInfo>,
    onDismiss: () -> Unit,
    onMembersSelected: (List<GroupMemberInfo>) -> Unit
) {
    // sheet 顶部留出状态栏高度 + 20dp，内容底部留出导航栏高度
    val topStatusPadding = ScreenUtils.getStatusBarHeight(LocalContext.current)
    // Navigation bar height in pixels; it is converted with pxToDp and used as bottom padding of
    // the content Column, so the last rows are not drawn under the bar.
    val bottomBarPadding = ScreenUtils.getBottomNavigationBarHeight(LocalContext.current)
    val theme = LocalTheme.current

    // Mode flag: false is single-select, true is multi-select. It is set to true only by the
    // header's Multi action and reset to false at the three exit paths, each of which also clears
    // selectedList.
    var isMulti by remember { mutableStateOf(false) }
    // Snapshot state list, so adding or removing a member recomposes the header count, the chip
    // row and the row check icons together. Members are matched by userId everywhere, never by
    // object equality.
    val selectedList = remember { mutableStateListOf<GroupMemberInfo>() }
    // Held as a TextFieldValue rather than a String, so the cursor and selection survive
    // recomposition while typing.
    var searchText by remember { mutableStateOf(TextFieldValue("")) }
    // The trimmed keyword drives both filtering and highlighting; for example, "  ann " becomes
    // "ann", and a query of only spaces becomes empty and shows every member.
    val keyword = searchText.text.trim().toString()
    // Recomputed only when the members list or the keyword changes, not on every selection toggle.
    // For example, "ann" matches the name "Joanna" or the username "ANNx" ignoring case. A null
    // username never matches, because the safe call yields null and null == true is false.
    val filtered = remember(members, keyword) {
        if (keyword.isEmpty()) members
        else members.filter {
            it.name.contains(keyword, ignoreCase = true) ||
                    (it.username?.contains(keyword, ignoreCase = true) == true)
        }
    }

    // Enabled only in multi mode, where back leaves multi mode and drops the selection. In single
    // mode this handler is disabled, so back goes to other handlers.
    BackHandler(enabled = isMulti) {
        isMulti = false
        selectedList.clear()
    }

    // The dismiss request follows the same two-step rule as the close icon: the first dismissal
    // from multi mode only returns to single mode. The sheet opens expanded, skips the collapsed
    // state and cannot be dragged.
    BottomSheetDialog(
        onDismissRequest = {
            if (isMulti) {
                isMulti = false
                selectedList.clear()
            } else onDismiss()
        },
        properties = BottomSheetDialogProperties(
            enableEdgeToEdge = true,
            behaviorProperties = BottomSheetBehaviorProperties(
                state = BottomSheetBehaviorProperties.State.Expanded,
                isDraggable = false,
                skipCollapsed = true
            )
        )
    ) {
        // The sheet starts below the status bar plus 20dp. Only the 20dp part is passed through
        // scale; the status-bar height is used as converted.
        Surface(
            modifier = Modifier
                .fillMaxSize()
                .padding(top = topStatusPadding.pxToDp() + 20.dp.scale())
                .clip(RoundedCornerShape(topStart = 32.dp, topEnd = 32.dp))
        ) {
            Box(modifier = Modifier.background(theme.background).fillMaxSize()) {
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(bottom = bottomBarPadding.pxToDp())
                ) {
                    // —— Header ——
                    FromSelectHeader(
                        isMulti = isMulti,
                        selectedCount = selectedList.size,
                        onClose = {
                            if (isMulti) {
                                isMulti = false
                                selectedList.clear()
                            } else {
                                onDismiss()
                            }
                        },
                        onMultiToggle = {
                            if (isMulti) {
                                // Confirm with nothing selected does nothing. The header shows
                                // this case with the greyed fontT3 colour, but the label itself
                                // stays clickable.
                                if (selectedList.isNotEmpty()) {
                                    // toList hands the caller a new list, so later changes to
                                    // selectedList do not alter what was reported. Nothing here
                                    // calls onDismiss or resets the state after reporting.
                                    onMembersSelected(selectedList.toList())
                                }
                            } else {
                                // Entering multi mode starts with an empty selection, because
                                // every way out of multi mode clears it.
                                isMulti = true
                            }
                        }
                    )

                    // —— 搜索栏 ——
                    FromSelectSearchBar(
                        text = searchText,
                        onValueChange = { searchText = it }
                    )

                    // —— 已选序列（多选） ——
                    if (isMulti && selectedList.isNotEmpty()) {
                        // The chip row appears only in multi mode with at least one selection. A
                        // chip tap removes every entry with that userId, so removing the last chip
                        // hides the row.
                        FromSelectedRow(
                            selectItems = selectedList,
                            onItemClick = { item ->
                                selectedList.removeAll { it.userId == item.userId }
                            }
                        )
                    }

                    // —— 成员列表 ——
                    if (filtered.isEmpty()) {
                        // The placeholder takes weight 1f, like the list, and fills the space
                        // below the search bar. It shows whenever the filter leaves nothing,
                        // including when members itself is empty.
                        FromSelectEmpty(modifier = Modifier.weight(1f))
                    } else {
                        // The whole filtered list sits in one LazyColumn item, so all rows are
                        // composed together inside a single rounded card. A trailing spacer item
                        // follows the card.
                        LazyColumn(
                            modifier = Modifier.weight(1f)
                        ) {
                            item {
                                Column(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .padding(horizontal = 16.dp.scale())
                                        .clip(RoundedCornerShape(12.dp.scale()))
                                        .background(theme.backgroundCell)
                                ) {
                                    filtered.forEachIndexed { index, member ->
                                        val selected =
                                            selectedList.any { it.userId == member.userId }
                                        FromSelectMemberRow(
                                            member = member,
                                            isMulti = isMulti,
                                            isSelected = selected,
                                            searchKey = keyword,
                                            onClick = {
                                                if (isMulti) {
                                                    // Toggle: a selected member is removed by userId,
                                                    // and an unselected one is appended. The check
                                                    // against selected keeps the same userId from being
                                                    // added twice.
                                                    if (selected) {
                                                        selectedList.removeAll {
                                                            it.userId == member.userId
                                                        }
                                                    } else {
                                                        selectedList.add(member)
                                                    }
                                                } else {
                                                    // Single mode reports at once with a one-element
                                                    // list, and the selection list is never touched.
                                                    onMembersSelected(listOf(member))
                                                }
                                            }
                                        )
                                        // Dividers go only between rows, so three members give two
                                        // dividers and a single member gives none.
                                        if (index < filtered.size - 1) {
                                            HorizontalDivider(
                                                modifier = Modifier.padding(
                                                    start = 68.dp.scale(),
                                                    end = 16.dp.scale()
                                                ),
                                                thickness = 0.5.dp,
                                                color = theme.chatDivider
                                            )
                                        }
                                    }
                                }
                            }
                            // Bottom gap after the card, so the last row does not sit flush
                            // against the padded edge.
                            item { Spacer(Modifier.size(12.dp.scale())) }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Fixed-height bar with a left icon, a centred title and a right action. In multi mode the icon is
 * a back chevron and the action is Confirm; otherwise they are close and Multi. The title adds the
 * count only in multi mode with a selection, for example "From 3".
 */
@Composable
private fun FromSelectHeader(
    isMulti: Boolean,
    selectedCount: Int,
    onClose: () -> Unit,
    onMultiToggle: () -> Unit
) {
    val theme = LocalTheme.current
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(56.dp.scale())
            .padding(horizontal = 16.dp.scale()),
        contentAlignment = Alignment.Center
    ) {
        // 左：多选 chevron / 单选 ×
        HaloImageView(
            source = ImageSource.DrawableRes(
                if (isMulti) com.im.halochat.R.drawable.ic_back
                else com.im.halochat.R.drawable.ic_close
            ),
            modifier = Modifier
                .align(Alignment.CenterStart)
                .size(24.dp.scale())
                .clickable { onClose() }
        )
        // 中：From [count]
        Text(
            text = if (isMulti && selectedCount > 0)
                "${LanguageUtils.getUiString(com.im.halochat.R.string.filter_from)} $selectedCount"
            else
                LanguageUtils.getUiString(com.im.halochat.R.string.filter_from),
            style = TextStyle(
                color = theme.fontT1,
                fontSize = 16.sp.scale(),
                fontWeight = FontWeight.Bold
            )
        )
        // 右：Confirm / Multi
        val actionLabel = if (isMulti) LanguageUtils.getUiString(com.im.halochat.R.string.buttons_confirm)
                          else LanguageUtils.getUiString(com.im.halochat.R.string.a_multi)
        // Affects only the label colour; the click still fires, and the caller decides whether an
        // empty Confirm does anything.
        val actionEnabled = if (isMulti) selectedCount > 0 else true
        Text(
            text = actionLabel,
            modifier = Modifier
                .align(Alignment.CenterEnd)
                .clickable { onMultiToggle() },
            style = TextStyle(
                color = if (actionEnabled) theme.zise else theme.fontT3,
                fontSize = 14.sp.scale(),
                fontWeight = FontWeight.Medium
            )
        )
    }
}

/**
 * Rounded search field on a fixed light-grey fill. onSearch is a no-op because filtering already
 * follows every onValueChange.
 */
@Composable
private fun FromSelectSearchBar(
    text: TextFieldValue,
    onValueChange: (TextFieldValue) -> Unit
) {
    val theme = LocalTheme.current
    Box(
        modifier = Modifier
            .padding(horizontal = 16.dp.scale(), vertical = 8.dp.scale())
    ) {
        HaloSearchView(
            text = text,
            modifier = Modifier
                .fillMaxWidth()
                .height(40.dp)
                .clip(RoundedCornerShape(30.dp.scale()))
                .background(Color(0xFFF1F1F1)),
            textStyle = TextStyle(
                color = theme.fontColor,
                fontSize = 13.sp.scale()
            ),
            onSearch = {},
            onValueChange = { onValueChange(it) }
        )
    }
}

/**
 * Horizontal strip of small avatars with one-line names clipped to 44dp. Items are taken in list
 * order with no key, and a tap passes the item back to the caller for removal.
 */
@Composable
private fun FromSelectedRow(
    selectItems: List<GroupMemberInfo>,
    onItemClick: (GroupMemberInfo) -> Unit
) {
    val theme = LocalTheme.current
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp.scale(), vertical = 4.dp.scale())
            .clip(RoundedCornerShape(12.dp.scale()))
            .background(theme.backgroundCell)
    ) {
        LazyRow(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp.scale(), vertical = 12.dp.scale()),
            horizontalArrangement = Arrangement.spacedBy(10.dp.scale()),
            verticalAlignment = Alignment.CenterVertically
        ) {
            itemsIndexed(selectItems) { _, item ->
                Column(
                    modifier = Modifier.clickable { onItemClick(item) },
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // A null avatar_color is passed as an empty string, the same as in the member
                    // rows.
                    HaloImageView(
                        source = ImageSource.Avatar(item.avatar, item.avatar_color ?: "", item.name),
                        modifier = Modifier.size(32.dp.scale())
                    )
                    Text(
                        item.name,
                        style = TextStyle(
                            color = theme.fontT2,
                            fontSize = 11.sp.scale()
                        ),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        modifier = Modifier.width(44.dp.scale())
                    )
                }
            }
        }
    }
}

/**
 * One tappable member line. In multi mode it starts with a check icon reflecting isSelected,
 * followed by a 44dp circular avatar with the member's state and a text column. The whole row,
 * padding included, is the click target.
 */
@Composable
private fun FromSelectMemberRow(
    member: GroupMemberInfo,
    isMulti: Boolean,
    isSelected: Boolean,
    searchKey: String = "",
    onClick: () -> Unit
) {
    val theme = LocalTheme.current
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onClick() }
            .padding(16.dp.scale()),
        verticalAlignment = Alignment.CenterVertically
    ) {
        if (isMulti) {
            HaloImageView(
                source = ImageSource.DrawableRes(
                    if (isSelected) com.im.halochat.R.drawable.ic_check_select
                    else com.im.halochat.R.drawable.ic_check_unselect
                ),
                modifier = Modifier
                    .padding(end = 12.dp.scale())
                    .size(20.dp.scale())
            )
        }
        // The avatar receives the member's state, which the chip-row avatar does not get.
        HaloImageView(
            source = ImageSource.Avatar(
                member.avatar,
                member.avatar_color ?: "",
                member.name,
                false,
                "",
                state = member.state
            ),
            modifier = Modifier
                .size(44.dp.scale())
                .clip(CircleShape)
        )
        Spacer(Modifier.width(12.dp.scale()))
        Column(modifier = Modifier.padding(end = 16.dp.scale())) {
            // The shown name comes from UserUtils.getDisPlayName, while the filter matched on
            // member.name. The keyword is highlighted in whatever display name results.
            Text(
                text = Tools.buildHighlightedText(UserUtils.getDisPlayName(member), searchKey),
                style = TextStyle(
                    color = theme.fontT1,
                    fontSize = 14.sp.scale(),
                    fontWeight = FontWeight.SemiBold
                ),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
            // The username line is shown only when the username is neither null nor empty. It is
            // prefixed with "@" and highlighted with the same keyword.
            if (!member.username.isNullOrEmpty()) {
                Text(
                    text = Tools.buildHighlightedText("@" + member.username, searchKey),
                    style = TextStyle(
                        color = theme.fontT3,
                        fontSize = 13.sp.scale()
                    ),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }
        }
    }
}

/**
 * Placeholder with an icon and a centred "no results" string, pushed 100dp down. The caller's
 * modifier carries the weight that sizes it.
 */
@Composable
private fun FromSelectEmpty(modifier: Modifier = Modifier) {
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(top = 100.dp.scale()),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        HaloImageView(
            source = ImageSource.DrawableRes(com.im.halochat.R.drawable.ic_search_empty),
            modifier = Modifier.size(78.dp)
        )
        Spacer(Modifier.height(12.dp))
        Text(
            text = LanguageUtils.getUiString(com.im.halochat.R.string.filter_noResults),
            style = TextStyle(
                color = LocalTheme.current.fontT4,
                fontSize = 13.sp.scale(),
                textAlign = TextAlign.Center
            )
        )
    }
}
