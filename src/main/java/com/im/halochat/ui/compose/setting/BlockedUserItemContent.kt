/*
 * Renders one row of the blocked-users lazy list for a given index. The row is inset, clipped,
 * painted with the theme's white and holds a SwipeToMenuView that reveals an unblock button when
 * swiped. Three callables from this package are wired in: UnblockUserAction handles the button,
 * SwipeToMenuItemContent draws the visible row, and RegisterSwipeStateAction records the row's
 * swipe state in the shared swipeStates map. Change flags for the scope and the index decide
 * whether the row is drawn again or skipped.
 */
package com.im.halochat.ui.compose.setting

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.remember
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.theme.AppThemeState
import com.im.halochat.ui.compose.ext.roundedScale
import com.im.halochat.ui.compose.widget.SwipeToMenuView
import com.im.halochat.ui.login.bean.UserInfoBean
import androidx.compose.material.SwipeableState
import kotlinx.coroutines.CoroutineScope

class BlockedUserItemContent(
    private val items: List<UserInfoBean>,
    private val blockedUsers: List<UserInfoBean>,
    private val theme: AppThemeState,
    private val viewModel: BlockedUsersViewModel,
    private val swipeStates: MutableMap<String, SwipeableState<Int>>,
    private val coroutineScope: CoroutineScope,
    private val navController: NavController,
    private val debouncedDeleteCell: (String) -> Unit,
) : LazyItemScope.(Int, Composer, Int) -> Unit {
    override fun invoke(lazyItemScope: LazyItemScope, index: Int, composer: Composer, i: Int) {
        // Record whether the scope and the index changed, unless the caller already did
        var dirty = i
        // Bits 1–2 hold the scope's state: 4 means changed and 2 means unchanged, and a nonzero
        // value from the caller is kept.
        if (i and 6 == 0) {
            dirty = i or (if (composer.changed(lazyItemScope)) 4 else 2)
        }
        // Bits 4–5 do the same for the index, with 32 for changed and 16 for unchanged.
        if (i and 0x30 == 0) {
            dirty = dirty or (if (composer.changed(index)) 32 else 16)
        }
        // The body is skipped only when dirty masked with 0x93 equals 146, meaning scope and index
        // are both marked unchanged (2 and 16), bit 128 is set and bit 0 is clear.
        if (composer.shouldExecute(dirty and 0x93 != 146, dirty and 1)) {
            if (isTraceInProgress()) {
                traceEventStart(
                    2039820996,
                    dirty,
                    -1,
                    "androidx.compose.foundation.lazy.itemsIndexed.<anonymous> (LazyDsl.kt:214)"
                )
            }
            // The user is read from items by the lazy index, so the index must lie within items.
            val user = items[index]
            composer.startReplaceGroup(-1784860604)
            // Only the row at blockedUsers' last index is rounded: with three blocked users, index
            // 2 gets 26.dp bottom corners and rows 0 and 1 stay square.
            val isLast = index == blockedUsers.lastIndex
            val shapeBottom = if (isLast) {
                RoundedCornerShape(
                    bottomStart = 26.dp.roundedScale(),
                    bottomEnd = 26.dp.roundedScale()
                )
            } else {
                RoundedCornerShape(0.dp)
            }
            // The clip comes after the padding, so the rounded corners apply to the inset area and
            // the white background is drawn inside that clip.
            val typeModifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp)
                .clip(shapeBottom)
                .background(theme.white)
            Box(
                modifier = typeModifier,
                contentAlignment = Alignment.TopStart,
            ) {
                SwipeToMenuView(
                    key = user.user_id ?: "",
                    buttonText = LanguageUtils.getUiStringCommon(R.string.a_unblock),
                    buttonIcon = R.drawable.ic_block_user_del,
                    onActionButtonClick = remember(viewModel,user, swipeStates, coroutineScope) {
                        UnblockUserAction(viewModel, user, swipeStates, coroutineScope)
                    },
                    content = rememberComposableLambda(
                        1290951623,
                        true,
                        SwipeToMenuItemContent(user, isLast, navController),
                        composer,
                        54
                    ),
                    onSwipeStateSave = remember(swipeStates) {
                        RegisterSwipeStateAction(
                            debouncedDeleteCell = debouncedDeleteCell,
                            swipeStates = swipeStates
                        )
                    }
                )
            }
            composer.endReplaceGroup()
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }
}
