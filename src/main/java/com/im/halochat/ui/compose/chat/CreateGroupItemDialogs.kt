/*
 * Builds the removal dialogs for a selected user or group on the create-group screen and positions
 * them. Each delete action first nulls the shared dialog-content state, then asks
 * CreateGroupScreenVM to remove the item by id. dialogOffset uses the selected item's rect to
 * place the dialog.
 */
package com.im.halochat.ui.compose.chat

import androidx.compose.material.SwipeableState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset
import com.im.halochat.sdk.bean.SearchMyAdminGroupsGroupItem
import com.im.halochat.ui.compose.chat.viewmodel.CreateGroupScreenVM
import com.im.halochat.ui.compose.message.bean.SearchGlobalUserInfoBean

// Dialog content and helper functions of the create-group screen:
// user and group removal dialogs, the swipeable registration callback, and the dialog offset calculation.
@Composable
internal fun UserItemDialog(
    vm: CreateGroupScreenVM,
    bean: SearchGlobalUserInfoBean,
    userDialogContent: MutableState<(@Composable () -> Unit)?>
) {
    val content = @Composable { UserItemView(bean = bean) }
    // Keyed on vm and bean, so the same lambda is reused across recompositions until either
    // changes.
    val onDismiss = remember(vm, bean) { { userDialogContent.value = null; vm.removeUserById(bean.user_id) } }
    BuildDialogContent(
        content = content,
        onDeleteClick = onDismiss
    )
}

@Composable
internal fun GroupItemDialog(
    vm: CreateGroupScreenVM,
    bean: SearchMyAdminGroupsGroupItem,
    groupDialogContent: MutableState<(@Composable () -> Unit)?>
) {
    val content = @Composable {
        GroupItemView(bean.avatar, bean.avatar_color, bean.group_name, bean.group_numbers)
    }
    // Same order as the user dialog: clear the content state, then remove the group by gid.
    val onDismiss = remember(vm, bean) { { groupDialogContent.value = null; vm.removeGroupById(bean.gid) } }
    BuildDialogContent(
        content = content,
        onDeleteClick = onDismiss
    )
}

internal fun ((String) -> Unit).registerAndNotify(
    registeredStates: MutableMap<String, SwipeableState<Int>>,
    id: String,
    state: SwipeableState<Int>
) {
    // Any state already stored under this id is replaced; the receiver callback runs afterwards,
    // so it finds the entry present.
    registeredStates[id] = state
    this(id)
}

// Places the dialog at the selected item's top, shifted up so it does not run past maxHeight.
internal fun Density.dialogOffset(
    maxHeight: Float,
    selectedRect: MutableState<Rect?>,
    dialogHeight: MutableIntState
): IntOffset {
    val rect = selectedRect.value
    // With no selected rect, top falls back to 0.
    val top = rect?.top?.toInt() ?: 0
    // Example: maxHeight 800, dialog 200, top 700 gives 900 > 800, so y = 600; top 500 gives 700,
    // so y stays 500.
    val y = if (dialogHeight.intValue + top > maxHeight) maxHeight.toInt() - dialogHeight.intValue else top
    return IntOffset(0, y)
}
