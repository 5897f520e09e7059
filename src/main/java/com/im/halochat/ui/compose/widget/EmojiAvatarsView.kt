/*
 * Renders a message's emoji reactions as pill-shaped chips in a wrapping row, and a bottom sheet
 * listing who reacted with what. EmojiAvatarListView decides once whether all chips show a count
 * or stacked avatars, works out per-chip active state, and hands both to EmojiAvatarView, which
 * draws either the number or UserAvatarListView's overlapped avatars. EmojiReactionsDialog keeps a
 * tab row and a pager in step: page 0 is every reaction, and page i+1 is list[i]. Each page
 * flattens reaction logs into rows sorted newest first for PeopleEmojiItem. Avatars and rows start
 * from UserCache data and swap in the result of UserUtils.getUserInfo through produceState.
 */
package com.im.halochat.ui.compose.widget

import android.app.Activity
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Tab
import androidx.compose.material.Text
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.times
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.im.halochat.R
import com.im.halochat.cache.UserCache
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.sdk.bean.MessageEmojiReaction
import com.im.halochat.sdk.bean.ReactionOperationLog
import com.im.halochat.sdk.im.StickerManager
import com.im.halochat.ui.compose.common.HaloImageView
import com.im.halochat.ui.compose.common.ImageSource
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.roundedScale
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.utils.DateUtils
import com.im.halochat.utils.HaloUtils
import com.im.halochat.utils.UserUtils
import com.im.halochat.utils.hexToColor
import com.im.halochat.widget.ScrollableTabRow
import kotlinx.coroutines.launch

/**
 * 消息的表情回应列表
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun EmojiAvatarListView(
    modifier: Modifier = Modifier,
    list: List<MessageEmojiReaction>,
    onReaction: ((emojiId: String, isReaction: Boolean) -> Unit)? = null,
    onLongPress: ((emojiId: String) -> Unit)? = null) {
    // An empty list composes nothing at all, not even an empty FlowRow.
    if (list.isEmpty()) return
    // Counts log entries across all emojis, so every chip shares one display mode. For example,
    // logs of sizes 2, 2 and 1 give 5 > 4 and all chips show numbers, while sizes 2, 1 and 1 give
    // 4 and all chips show avatars.
    val total = list.sumOf { it.reaction_log.size }
    val showNumber = total > 4
    val userId = HaloUtils.getUserId()
    FlowRow(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp)
    ) {
        list.forEach {
            // The inner `it` shadows the reaction. A chip is active when the current user's id
            // appears anywhere in that emoji's log.
            val isActive = it.reaction_log.any { it.user_id == userId }
            EmojiAvatarView(
                reaction = it,
                isActive = isActive,
                showNumber = showNumber,
                onReaction = onReaction,
                onLongPress = onLongPress
            )
        }
    }
}

/**
 * 单个表情回应，显示回应数量或回应用户头像
 */
@Composable
fun EmojiAvatarView(
    itemContentModifier: Modifier = Modifier.padding(horizontal = 6.dp, vertical = 3.5.dp),
    textModifier: Modifier = Modifier.padding(horizontal = 4.dp),
    reaction: MessageEmojiReaction,
    isActive: Boolean,
    showNumber: Boolean,
    fontSize: TextUnit = 14.sp.scale(),
    onReaction: ((emojiId: String, isReaction: Boolean) -> Unit)? = null,
    onLongPress: ((emojiId: String) -> Unit)? = null) {
    // Both states share one base colour: active chips fill at 50% alpha, inactive ones at 14%.
    val c = hexToColor(HaloUtils.getAvatarColor(true))
    val bgColor = if (isActive) {
       c.copy(alpha = 0.5f)
    } else {
        c.copy(alpha = 0.14f)
    }
    var clickModifier: Modifier = Modifier
    // Click handling is attached only when a callback exists, so display-only chips get no click
    // behaviour. onClick passes !isActive, which is false when the current user has already
    // reacted with this emoji and true otherwise.
    if (onReaction != null || onLongPress != null) {
        clickModifier = Modifier.combinedClickable(
            onClick = {
                onReaction?.invoke(reaction.emoji_id, !isActive)
            },
            onLongClick = {
                onLongPress?.invoke(reaction.emoji_id)
            }
        )
    }
    // The clip comes first, so the background and the click indication stay inside the pill shape.
    Row(
        modifier = Modifier
            .clip(CircleShape)
            .then(clickModifier)
            .background(bgColor)
            .then(itemContentModifier),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = StickerManager.hexSequenceToEmoji(reaction.emoji_id),
            fontSize = fontSize,
        )
        if (showNumber) {
            // The count is white on an active chip and in the base colour otherwise.
            Text(
                text = "${reaction.reaction_log.size}",
                modifier = textModifier,
                color = if (isActive) Color.White else c,
                fontSize = fontSize,
            )
        } else {
            // bgColor is passed in as the avatar border colour, so each ring matches the chip and
            // visually separates overlapping avatars.
            UserAvatarListView(reaction.reaction_log, bgColor)
        }
    }
}

@Composable
fun UserAvatarListView(reactionList: List<ReactionOperationLog>,
                       bgColor: Color,
                       avatarSize: Dp = 20.dp) {
        // Each item is the avatar plus a 1dp border on each side, so 20dp becomes 22dp. With a 0.4
        // overlap, each further avatar is shifted by 22 × 0.6 = 13.2dp.
        val borderWidth = 1.dp
        val itemSize = avatarSize + 2 * borderWidth
        val overlapRatio = 0.4f
        val offsetStep = itemSize * (1 - overlapRatio)

        // Entries are ordered newest first, then the current user's first entry is moved to the
        // end, which places it at the left and on top of the stack.
        val mutableList = reactionList.sortedByDescending { it.operation_at }.toMutableList()
        mutableList.firstOrNull { it.user_id == HaloUtils.getUserId() }?.let { item ->
            mutableList.remove(item) // 从原位置移除
            mutableList.add(item)    // 加到最后
        }
        // 计算最终显示的用户列表
        val displayUserList = mutableList.map { it.user_id }.distinct()

        // 计算总宽度
        val totalOffset = offsetStep * (displayUserList.size - 1)
        // For 3 users the width is 22 + 2 × 13.2 = 48.4dp. An empty log gives a -13.2dp offset, a
        // width of 8.8dp and no avatars.
        val totalWidth = itemSize + totalOffset

        Box(
            modifier = Modifier
                .padding(start = 4.dp)
                .width(totalWidth)
                .height(itemSize)
        ) {
            displayUserList.forEachIndexed { index, userId ->
                // 计算当前头像的偏移量（从右往左叠加）
                val indexOffset = offsetStep * (displayUserList.size - index - 1)

                Box(
                    modifier = Modifier
                        .size(itemSize)
                        .offset(x = indexOffset)
                        .border(borderWidth, bgColor, CircleShape)
                ) {
                    UserAvatarView(
                        userId = userId,
                        modifier = Modifier.size(itemSize)
                    )
                }
            }
        }
}

@Composable
fun UserAvatarView(userId: String, modifier: Modifier) {
    // Starts from the cached user and reruns only when userId changes, replacing the value with
    // whatever getUserInfo returns.
    val userInfo by produceState(initialValue = UserCache.get(userId), userId) {
        value = UserUtils.getUserInfo(userId)
    }
    HaloImageView(ImageSource.Avatar(
            avatar = userInfo?.avatar ?: "",
            avatarColor = userInfo?.avatar_color ?:  "",
            name = UserUtils.getDisPlayName(userInfo),
            state = userInfo?.state,),
        modifier = modifier)
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun EmojiReactionsDialog(list: List<MessageEmojiReaction>, emojiId: String? = null, onDismissRequest: () -> Unit) {
    val sheetState = rememberModalBottomSheetState()
    var context = LocalContext.current as Activity
    ModalBottomSheet(
        onDismissRequest = onDismissRequest,
        sheetState = sheetState,
        containerColor = Color.Transparent,
        contentColor = Color.Transparent,
    ) {
        // The 38dp corner goes through roundedScale. The same shape is used for the white
        // background and for the clip, so the content is cut to the rounded sheet.
        val shapes = RoundedCornerShape(38.dp.roundedScale())
        Column(modifier = Modifier
            .padding(8.dp)
            .fillMaxWidth()
            .fillMaxHeight(0.45f)
            .background(Color.White, shapes)
            .clip(shapes),
            ) {
            var selectEmojiId by remember {
                mutableStateOf(emojiId)
            }
            // isAll is true when the sheet is opened without a specific emoji.
            val isAll = selectEmojiId == null
            val scope = rememberCoroutineScope()
            // indexOfFirst returns -1 when emojiId is null or not found, and the +1 turns that
            // into page 0, the "all" page. A match at index 2 opens page 3. The page count adds
            // one for that "all" page.
            val pagerState = rememberPagerState(
                initialPage = (list.indexOfFirst { it.emoji_id == emojiId } + 1),
                pageCount = { list.size + 1 }
            )

            // The same formula as initialPage, so the tab highlight starts on the pager's opening
            // page. The indicator itself follows pagerState.
            val selectTab = if (isAll) 0 else (list.indexOfFirst { it.emoji_id == emojiId } + 1)

            ScrollableTabRow(selectedTabIndex = selectTab,
                modifier=Modifier
                    .padding(horizontal = 12.dp)
                    .padding(top=12.dp, bottom = 8.dp),
                containerColor = Color.Transparent,
                edgePadding=0.dp,
                indicator = {
                    tabPositions ->
                    PagerTabIndicator(tabPositions, pagerState, Color.Black.copy(alpha = 0.05f))
                },
                divider = {},
                tabs = {
                    Tab(
                        selected = selectEmojiId == null,
                        onClick = {
                            scope.launch {
                                // Tapping a tab animates the pager there and does not change
                                // selectEmojiId.
                                pagerState.animateScrollToPage(0)
                            }
                        },
                        modifier = Modifier.clip(CircleShape)
                    ) {
                        // The "all" tab's count is the total number of log entries over every
                        // emoji.
                        EmojiCountView(null, list.sumOf { it.reaction_log.size }, isAll)
                    }
                    list.forEachIndexed { i, m->
                        val isSelected = selectEmojiId == m.emoji_id
                        Tab(
                            selected = isSelected,
                            onClick = {
                                scope.launch {
                                    pagerState.animateScrollToPage(i + 1)
                                }
                            },
                            modifier = Modifier.clip(CircleShape)
                        ) {
                            val isSelected = selectEmojiId == m.emoji_id
                            EmojiCountView(m.emoji_id, m.reaction_log.size, isSelected)
                        }
                    }
                }
            )
            HorizontalPager(
                state = pagerState,
                modifier = Modifier.fillMaxSize()
            ) { page ->
                val _list = mutableListOf<Triple<String, String, Long>>()
                if (page == 0) {
                    list.forEach { m ->
                        m.reaction_log.forEach { log ->
                            _list.add(Triple(m.emoji_id, log.user_id, log.operation_at))
                        }
                    }
                } else {
                    // getOrNull guards against out-of-range pages, which leave the list empty so
                    // only the trailing spacer shows.
                    list.getOrNull(page - 1)?.run {
                        reaction_log.forEach { log ->
                            _list.add(Triple(emoji_id, log.user_id, log.operation_at))
                        }
                    }
                }
                // Newest reactions come first. On the "all" page this interleaves different emojis
                // by time.
                if (_list.size > 1) {
                    _list.sortByDescending { it.third }
                }
                LazyColumn(modifier = Modifier.fillMaxSize()) {
                    items(_list.size) { index ->
                        val item = _list[index]
                        item?.let { (emojiId, userId, operationTime) ->
                            PeopleEmojiItem(userId, emojiId, operationTime)
                        }
                    }
                    // The trailing spacer takes the navigation bar height, so the last row can
                    // scroll clear of the system bar.
                    item {
                        Spacer(modifier = Modifier.navigationBarsPadding())
                    }
                }
            }
        }
    }
}

@Composable
private fun EmojiCountView(emojiId: String?, count: Int,isSelected: Boolean) {
    val _modifier = Modifier.padding(horizontal = 8.dp, vertical = 5.dp).clip(CircleShape)
    // The "all" tab shows the localized label, a dot, then the total. An emoji tab shows the emoji
    // directly followed by its count, with no separator.
    val text = if (emojiId == null) {
        "${LanguageUtils.getUiStringCommon(R.string.chat_all)}.$count"
    } else {
        "${StickerManager.hexSequenceToEmoji(emojiId!!)}${count}"
    }
    val theme = LocalTheme.current
    Text(
        text = text,
        modifier = _modifier,
        style = TextStyle(
            color = theme.fontColor,
            fontSize = 14.sp.scale()
        )
    )
}

@Composable
internal fun PeopleEmojiItem(userId: String, emojiId: String, operationTime: Long) {
    // Unlike UserAvatarView, a failing lookup is caught here and sets the value to null, which
    // replaces any cached info.
    val userInfo by produceState(initialValue = UserCache.get(userId), userId) {
        value = runCatching { UserUtils.getUserInfo(userId) }.getOrNull()
    }
    Row(
        modifier = Modifier.padding(horizontal = 14.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Missing user info falls back to empty avatar and colour strings.
        HaloImageView(ImageSource.Avatar(
            avatar = userInfo?.avatar?:"",
            avatarColor = userInfo?.avatar_color?:"",
            name = UserUtils.getDisPlayName(userInfo),
            state = userInfo?.state,
        ), Modifier.size(36.dp.scale()))
        // weight(1f) takes the remaining width, pushing the emoji to the row's end and letting a
        // long name ellipsize.
        Column(modifier = Modifier
            .weight(1f)
            .padding(start = 10.dp)
            ) {
            val name = UserUtils.getDisPlayName(userInfo)
            val theme = LocalTheme.current
            Text(
                name, overflow = TextOverflow.Ellipsis, maxLines = 1,
                style = TextStyle(
                    theme.fontColor,
                    fontSize = 14.sp.scale(),
                    fontWeight = FontWeight.W600
                )
            )
            // The label joins the divider-style date and the clock time from DateUtils with " at
            // ".
            val messageTime = DateUtils.formatMessageTimeDivider(operationTime) + " at " + DateUtils.formatTime(operationTime)
            Text(
                messageTime, style = TextStyle(
                    theme.fontT5,
                    fontSize = 12.sp.scale(),
                    fontWeight = FontWeight.W500
                )
            )
        }
        Text(
            text = StickerManager.hexSequenceToEmoji(emojiId),
            fontSize = 20.sp.scale(),
        )
    }
}
