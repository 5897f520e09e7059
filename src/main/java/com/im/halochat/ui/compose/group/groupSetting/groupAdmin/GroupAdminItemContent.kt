/*
 * Renders one row of a lazy group-admin list as a callable item-content lambda, drawing the member
 * at the given index inside a white full-width box. Rows for members whose role is not 1 sit in a
 * swipe menu that shares a swipe-state map and coroutine scope with other rows. Tapping that menu
 * stores the member in adminToDelete, and removing the row registers its state before calling the
 * debounced delete callback. Tapping the row itself, in either kind of row, stores the member in
 * selectedAdmin.
 */
package com.im.halochat.ui.compose.group.groupSetting.groupAdmin

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.SwipeableState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp

import com.im.halochat.theme.AppThemeState
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.ui.compose.message.bean.GroupMember
import com.im.halochat.ui.compose.widget.SwipeToMenuView

import kotlinx.coroutines.CoroutineScope

class GroupAdminItemContent(
    private val items: List<GroupMember>,
    private val memberList: List<GroupMember>,
    private val themeState: AppThemeState,
    private val swipeStates: MutableMap<String, SwipeableState<Int>>,
    private val coroutineScope: CoroutineScope,
    private val selectedAdmin: MutableState<GroupMember?>,
    private val adminToDelete: MutableState<GroupMember?>,
    private val debouncedDeleteCell: (String) -> Unit
) : @Composable LazyItemScope.(index: Int) -> Unit {
    @Composable
    override fun invoke(
        p1: LazyItemScope,
        p2: Int
    ) {
        val item = items[p2]
        // The last-row check counts memberList rather than items, so with five members only index
        // 4 counts as last.
        val isLast = p2 == (memberList.size - 1)
        with(p1) {
            // Only the last row gets bottom corners rounded by a scaled 10dp, so earlier rows
            // stack flush and just the list's bottom edge is rounded.
            val shape =
                if (isLast) RoundedCornerShape(
                    bottomStart = 10.dp.scale(),
                    bottomEnd = 10.dp.scale()
                ) else RoundedCornerShape(
                    0.dp
                )
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(shape = shape)
                    .background(
                        themeState.white,
                    ), contentAlignment = Alignment.TopStart
            ) {
                // Members with role 1 are shown without the swipe-to-delete menu
                if (item.role != 1) {
                    // A null user_id falls back to an empty id, which is then what registerState
                    // and the delete callback receive.
                    SwipeToMenuView(
                        id = item.user_id ?: "",
                        onClick = {
                            adminToDelete.value = item
                            closeOtherItems(swipeStates, coroutineScope, "")
                        },
                        content = {
                            AdminItemView(item, !isLast) {
                                selectedAdmin.value = item
                            }
                        }, onRemove = { id, state ->
                            registerState(swipeStates, id, state)
                            debouncedDeleteCell(id)
                        }
                    )
                } else {
                    // Same tap handling as the swipeable branch, but with no delete path.
                    AdminItemView(item, !isLast) {
                        selectedAdmin.value = item
                    }
                }
            }
        }
    }
}
