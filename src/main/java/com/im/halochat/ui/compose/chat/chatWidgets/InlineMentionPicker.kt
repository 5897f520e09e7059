/*
 * Shows a panel of group members matching a search key, with a height animated between a resting
 * height of up to three rows and an expanded height capped by the member count and by the space
 * below the top bar. Members come from a view model held in a store owned by this picker, and each
 * change of the search key starts a new search. A nested scroll connection turns upward drags into
 * growth of the panel before the inner list scrolls, and turns downward drags into shrinking only
 * while the list is at its top. When a fling ends, the helper at the bottom settles the height at
 * the nearer bound. The caller gets onExpand when a drag first lifts the panel above rest, and
 * through collapse it receives a function that animates the panel back to rest.
 */
package com.im.halochat.ui.compose.chat.chatWidgets

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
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
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Velocity
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import com.im.halochat.ui.compose.common.HaloImageView
import com.im.halochat.ui.compose.common.ImageSource
import com.im.halochat.ui.compose.compositionLocal.localTheme
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.ui.compose.message.bean.GroupMemberInfo
import com.im.halochat.ui.compose.message.dialog.viewmodel.SelectGroupMemberViewModel
import com.im.halochat.utils.HaloUtils
import com.im.halochat.utils.ScreenUtils
import com.im.halochat.utils.UserUtils
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch
import kotlin.math.min

@Composable
fun InlineMentionPicker(
    groupId: String,
    searchKey: String,
    navBottomHeight: Int = 0,
    onExpand: () -> Unit,
    collapse: (() -> Unit) -> Unit,
    onMemberSelected: (GroupMemberInfo) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Row height as laid out by InlineMentionItem: the scaled 40dp avatar plus 10dp of vertical
    // padding above and below, plus half a dp more.
    val itemHeight = scale(40.dp) + 20.dp + 0.5.dp
    // The drag bar's 4dp plus 10dp of padding on each side gives these 24dp.
    val headerHeight = 24.dp
    // Matches the panel's 6dp bottom padding, which falls inside the animated height because the
    // padding comes after height() in the modifier chain.
    val headerTop = 6.dp

    // 1. Inject group members
    val dialogViewModelStore = remember { ViewModelStore() }
    // A new owner object is built on each composition, but it always returns the same remembered
    // store, so viewModel() keeps handing back one instance scoped to this picker.
    val dialogLifecycleOwner = object : ViewModelStoreOwner {
        override val viewModelStore: ViewModelStore
            get() = dialogViewModelStore
    }
    val groupVm: SelectGroupMemberViewModel = viewModel(viewModelStoreOwner = dialogLifecycleOwner)

    // ====================== Drag & expand logic ======================
    val density = LocalDensity.current
    // Used with the status bar height to find how far the panel may grow before reaching the top
    // bar.
    val topbarHeight = with(density) { scale(HaloUtils.haloTopbarHeight.dp).toPx() }
    // 2. Collect the latest state on the Compose side using State
    val onExpandState = rememberUpdatedState(onExpand)

    // Runs again on every change of searchKey; the results are read back from inlineMentionList
    // below.
    LaunchedEffect(searchKey) {
        groupVm.searchInlineMention(groupId, searchKey)
    }
    val members = groupVm.inlineMentionList
    val context = LocalContext.current
    // Infinity marks the height limit as not yet measured, and min() ignores it until
    // onGloballyPositioned stores a real value.
    val layoutMaxHeightDp = remember { mutableFloatStateOf(Float.POSITIVE_INFINITY) }

    // When list items change (e.g., from 5 to 2), reset layoutMaxHeightDp.
    // This ensures the maximum height is recalculated on the next layout pass
    LaunchedEffect(members.size, searchKey) {
        layoutMaxHeightDp.floatValue = Float.POSITIVE_INFINITY
    }

    // Resting height counts at most three rows; with a 60.5dp row, five members give 24 + 6 + 3 ×
    // 60.5 = 211.5dp, while the content limit is 24 + 6 + 5 × 60.5 = 332.5dp.
    val listHeightDp = remember(members.size) {
        if (members.isEmpty()) 0f
        else {
            val fixedHeightsPx = headerHeight + headerTop + itemHeight * members.size.coerceAtMost(3)
            with(density) { fixedHeightsPx.toPx().toDp().value }
        }
    }

    // Calculate the maximum height
    val maxHeightDp = min(
        with(density) { (headerHeight + headerTop + itemHeight * members.size).toPx().toDp().value },
        layoutMaxHeightDp.floatValue
    )
    // Update the latest value in listHeightDp (for collapse animation)
    val listHeightDpState = rememberUpdatedState(listHeightDp)
    // Starts at the resting height; from here on this value alone drives the panel's height
    // modifier.
    val animatedListHeightDp = remember { Animatable(listHeightDp) }
    LaunchedEffect(listHeightDp) {
        // Skipped while a drag snap, fling settle or collapse animation is still running.
        if (!animatedListHeightDp.isRunning) {
            animatedListHeightDp.animateTo(listHeightDp, spring(stiffness = 200f))
        }
    }

    val scope = rememberCoroutineScope()
    val listState = rememberLazyListState()

    // Registered once, so the callback reads listHeightDpState to reach the resting height current
    // at the time it is called.
    LaunchedEffect(Unit) {
        // 3. Hand the business layer a callback that animates the list back to its default height.
        collapse {
            scope.launch {
                animatedListHeightDp.animateTo(listHeightDpState.value, spring(stiffness = 200f))  // Triggers Compose recombination (changes animatedListHeightDp)
            }
        }
    }

    // Rebuilt when either bound changes, so the drag logic never compares against stale limits.
    val connection = remember(animatedListHeightDp, listHeightDp, maxHeightDp) {
        object : NestedScrollConnection {
            // 1. Unified pre-scroll processing: Process the expansion and collapse of the list height first, and return the amount of scroll distance consumed
            override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
                val deltaY = available.y
                // Converted so the drag distance can be compared directly with the heights, which
                // are kept in dp.
                val deltaYDp = with(density) { deltaY.toDp().value }
                val currentHeight = animatedListHeightDp.value

                // Slide up (deltaY < 0): preferentially expand the list
                if (deltaY < 0 && currentHeight < maxHeightDp) {
                    // Moving the finger up 30dp from 211.5dp gives 241.5dp, and all 30dp is
                    // consumed, so the inner list gets no scroll from it.
                    val targetHeight = (currentHeight - deltaYDp).coerceAtMost(maxHeightDp)
                    val consumedHeight = targetHeight - currentHeight
                    // 2. Before the expansion animation starts, notify the business layer
                    if (targetHeight > listHeightDp && currentHeight <= listHeightDp) {
                        onExpandState.value.invoke()
                    }
                    // Undispatched start lets the snap begin within this callback instead of
                    // waiting for a later dispatch.
                    scope.launch(start = CoroutineStart.UNDISPATCHED) {
                        animatedListHeightDp.snapTo(targetHeight)
                    }
                    // Positive consumed height is returned as a negative offset, matching the
                    // upward sign of the drag it absorbed.
                    return Offset(0f, -with(density) { consumedHeight.dp.toPx() })
                }
                // Slide down (deltaY > 0): collapse the list
                else if (deltaY > 0 && currentHeight > listHeightDp) {
                    // While the list is scrolled down, a downward drag scrolls it back to the top
                    // first and only then shrinks the panel.
                    val isListAtTop = listState.firstVisibleItemIndex == 0 && listState.firstVisibleItemScrollOffset == 0
                    if (isListAtTop) {
                        // Shrinking stops at the resting height; any drag beyond that is left to
                        // the list.
                        val targetHeight = (currentHeight - deltaYDp).coerceAtLeast(listHeightDp)
                        val consumedHeight = targetHeight - currentHeight
                        scope.launch(start = CoroutineStart.UNDISPATCHED) {
                            animatedListHeightDp.snapTo(targetHeight)
                        }
                        return Offset(0f, -with(density) { consumedHeight.dp.toPx() })
                    }
                }
                // Drags the panel cannot take pass through to the list unchanged.
                return Offset.Zero
            }

            // 2. At fling end: Handle Fling
            override suspend fun onPostFling(consumed: Velocity, available: Velocity): Velocity {
                // Launched in the remembered scope, so onPostFling returns without waiting for the
                // settle animation.
                scope.launch {
                    collapseListHeightOnPostDown(listHeightDp, maxHeightDp, spring(stiffness = 200f), animatedListHeightDp, onExpandState)
                }
                return super.onPostFling(consumed, available)
            }
        }
    }

    // Nothing is drawn for an empty result, though the height state above is still kept.
    if (members.isNotEmpty()) {
        val theme = localTheme.current
        Column(
            modifier = modifier
                .fillMaxWidth()
                .height(animatedListHeightDp.value.dp)
                .onGloballyPositioned { layoutCoordinates ->
                    if (layoutMaxHeightDp.floatValue == Float.POSITIVE_INFINITY) {
                        // Window bottom of the panel minus the status bar and top bar heights
                        // gives the distance from the top bar down to the panel's bottom edge, the
                        // tallest it can grow.
                        val inlineMentionTopDp = with(density) {
                            (layoutCoordinates.boundsInWindow().bottom - ScreenUtils.getStatusBarHeight(context) - topbarHeight).toDp().value
                        }
                        // Clamped so a panel that sits above the top bar cannot produce a negative
                        // limit.
                        layoutMaxHeightDp.floatValue = inlineMentionTopDp.coerceAtLeast(0f)
                    }
                }  // Stop at the top navigation bar
                .padding(horizontal = 10.dp)
                .padding(bottom = 6.dp)
                .clip(RoundedCornerShape(scale(16.dp)))
                .background(theme.white)
                .nestedScroll(connection)
        ) {
            // 1. Drag Bar
            Box(
                modifier = Modifier.fillMaxWidth().padding(vertical = 10.dp),
                contentAlignment = Alignment.Center
            ) {
                // Drawn only as a visual handle; the dragging itself is handled by the nested
                // scroll connection on the whole column.
                Box(
                    modifier = Modifier
                        .width(36.dp)
                        .height(4.dp)
                        .clip(RoundedCornerShape(2.dp))
                        .background(Color(0xFFDDDDDD))
                )
            }

            // 2. List
            LazyColumn(
                state = listState,
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f),
            ) {
                // Each row's click passes its own member to the caller.
                items(members) { user ->
                    InlineMentionItem(
                        member = user,
                        onClick = { onMemberSelected(user) }
                    )
                }
            }
        }
    }
}

@Composable
fun InlineMentionItem(member: GroupMemberInfo, onClick: () -> Unit) {
    // The 10dp vertical padding and avatar size here must agree with itemHeight in the picker, or
    // its height limits will be off.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onClick() }
            .padding(horizontal = 16.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Avatar is built from the member's avatar, avatar color and name.
        HaloImageView(
            ImageSource.Avatar(member.avatar, member.avatar_color, member.name),
            modifier = Modifier
                .size(scale(40.dp))
                .clip(CircleShape)
        )

        Spacer(modifier = Modifier.width(12.dp))

        val theme = localTheme.current
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = UserUtils.getDisPlayName(member),
                color = theme.fontColor,
                fontSize = scale(16.sp),
                fontWeight = FontWeight.Medium,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
            // The handle line is left out when the member has no username, which makes that row
            // shorter than itemHeight assumes.
            if (member.username.isNotEmpty()) {
                Text(
                    text = "@${member.username}",
                    color = theme.fontT5,
                    fontSize = scale(13.sp),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }
        }
    }
}

// At fling end a list left between its resting and its expanded height settles at the nearer one.
// onExpandState was already called when the drag took the list above its resting height.
private suspend fun collapseListHeightOnPostDown(
    listHeightDp: Float,
    maxHeightDp: Float,
    animationSpec: AnimationSpec<Float>,
    animatedListHeightDp: Animatable<Float, AnimationVector1D>,
    onExpandState: State<() -> Unit>,
) {
    val currentHeight = animatedListHeightDp.value
    // A panel at or beyond either bound is left where it is.
    if (currentHeight <= listHeightDp || currentHeight >= maxHeightDp) return
    // Settles at the nearer bound; with rest 211.5dp and max 332.5dp the midpoint offset is
    // 60.5dp, so 280dp (68.5dp above rest) expands and 250dp shrinks back.
    val target = if (currentHeight - listHeightDp >= (maxHeightDp - listHeightDp) / 2) maxHeightDp else listHeightDp
    animatedListHeightDp.animateTo(target, animationSpec)
}
