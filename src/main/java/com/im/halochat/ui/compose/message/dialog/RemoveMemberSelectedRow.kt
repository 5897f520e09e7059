/*
 * Shows the selected group members as a horizontal strip inside a rounded card: members flagged by
 * isDeletedAccount are collapsed into one leading count tag, and every other member gets its own
 * removable entry. The selection is split once per composition, and that split drives both the
 * LazyRow items and the auto-scroll target. One LazyListState is shared by the row, the scroll
 * effect and a hand-drawn scrollbar, whose alpha animates from the list's scrolling flag. The
 * scrollbar geometry is estimated from the average width of the visible items, not measured for
 * every item.
 */
package com.im.halochat.ui.compose.message.dialog

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.unit.dp
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.message.bean.GroupMemberInfo

@Composable
fun RemoveMemberSelectedRow(
    selectUser: List<GroupMemberInfo>,
    isDeletedAccount: (GroupMemberInfo) -> Boolean,
    onRemoveUser: (GroupMemberInfo) -> Unit,
) {
    // The predicate runs twice per member, once for each list, and each group keeps its order from
    // selectUser.
    val deletedUsers = selectUser.filter { isDeletedAccount(it) }
    val normalUsers = selectUser.filter { !isDeletedAccount(it) }
    // 使用 LazyListState 以支持自动滚动
    val listState = androidx.compose.foundation.lazy.rememberLazyListState()
    // 当选中用户列表发生变化（新增或删除）时，自动滚动到最后
    androidx.compose.runtime.LaunchedEffect(selectUser.size) {
        // Gives the index of the last row item, with the tag counting as one item when present: 2
        // deleted and 3 normal members give 4 items, so the scroll goes to index 3. The effect is
        // keyed on size only, so replacing a member without changing the count does not scroll.
        val totalItems = (if (deletedUsers.isNotEmpty()) 1 else 0) + normalUsers.size
        if (totalItems > 0) {
            listState.animateScrollToItem(totalItems - 1)
        }
    }
    // 滚动条透明度动画：滚动时显示，停止后渐隐
    val isScrolling = listState.isScrollInProgress
    // Fades in over 150 ms when scrolling starts and out over 800 ms after it stops.
    val scrollbarAlpha by animateFloatAsState(
        targetValue = if (isScrolling) 1f else 0f,
        animationSpec = tween(durationMillis = if (isScrolling) 150 else 800),
        label = "scrollbar_alpha",
    )
    Box(
        Modifier
            .fillMaxWidth()
            .padding(start = 14.dp, end = 14.dp, top = 12.dp)
            .background(
                color = LocalTheme.current.white,
                shape = RoundedCornerShape(20.dp)
            )
            .padding(12.dp)
    ) {
        LazyRow(
            Modifier.fillMaxWidth(),
            state = listState,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // 已注销账号项（单行标签展示）
            if (deletedUsers.isNotEmpty()) {
                item {
                    DeletedUserTag(count = deletedUsers.size)
                }
            }
            // 普通用户带移除按钮
            items(normalUsers) { member ->
                SelectedUserItem(member) {
                    // Removal is left to the caller; the row changes only when a new selectUser
                    // list arrives.
                    onRemoveUser(member)
                }
            }
        }
        // 滚动条：仅在溢出和滚动时显示
        if (scrollbarAlpha > 0f && listState.layoutInfo.totalItemsCount > 0) {
            val viewportWidth = listState.layoutInfo.viewportSize.width.toFloat()
            val totalContentLength = if (listState.layoutInfo.visibleItemsInfo.isNotEmpty()) {
                // Off-screen items are not measured, so content length is estimated as the average
                // visible item width times the item count: visible widths of 50, 60 and 70 average
                // 60, and with 10 items the estimate is 600 px.
                val avgItemWidth = listState.layoutInfo.visibleItemsInfo.sumOf { it.size }
                    .toFloat() / listState.layoutInfo.visibleItemsInfo.size
                avgItemWidth * listState.layoutInfo.totalItemsCount
            } else {
                // With nothing visible, the content is treated as exactly filling the viewport, so
                // the check below hides the bar.
                viewportWidth
            }
            if (totalContentLength > viewportWidth) {
                // 滑块大小比例
                val thumbRatio = (viewportWidth / totalContentLength)
                    .coerceIn(0.15f, 1f)
                // 滑块位置比例
                val maxScrollOffset = totalContentLength - viewportWidth
                val scrollRatio = if (maxScrollOffset > 0f) {
                    val itemsScrolled = listState.firstVisibleItemIndex
                        .let { idx ->
                            val avgW = totalContentLength / listState.layoutInfo.totalItemsCount
                            // Approximates the pixels scrolled as the number of items before the
                            // first visible one times the average width, plus that item's pixel
                            // offset. With a 300 px viewport and 600 px content, index 2 with
                            // offset 20 gives 140, so the ratio is 140 / 300 ≈ 0.47.
                            idx * avgW + listState.firstVisibleItemScrollOffset
                        }
                    (itemsScrolled / maxScrollOffset).coerceIn(0f, 1f)
                } else 0f
                // 计算滑块尺寸和位置（dp）
                val viewportWidthDp = with(androidx.compose.ui.platform.LocalDensity.current) {
                    viewportWidth.toDp()
                }
                // The thumb is never narrower than 15% of the track, and it slides only across the
                // width the thumb leaves free.
                val thumbWidth = viewportWidthDp * thumbRatio
                val maxThumbOffset = viewportWidthDp - thumbWidth
                val thumbOffset = maxThumbOffset * scrollRatio
                // 底部滚动条轨道
                Box(
                    Modifier
                        .align(Alignment.BottomStart)
                        .padding(top = 4.dp)
                        .width(viewportWidthDp)
                        .height(3.dp)
                ) {
                    // 滑块
                    Box(
                        Modifier
                            .align(Alignment.CenterStart)
                            .padding(start = thumbOffset)
                            .width(thumbWidth)
                            .height(3.dp)
                            .alpha(scrollbarAlpha)
                            .background(
                                color = LocalTheme.current.fontT5.copy(alpha = 0.4f),
                                shape = RoundedCornerShape(1.5.dp)
                            )
                    )
                }
            }
        }
    }
}
