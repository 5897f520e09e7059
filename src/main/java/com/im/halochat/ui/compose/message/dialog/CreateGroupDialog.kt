/*
 * Shows a fully expanded bottom-sheet dialog for picking users and groups, and fills it with the
 * inner CreateGroupDialogView overload, the current theme, the navigation bar height and a shared
 * view model. When the dialog enters composition, the view model is given the default user and
 * group selections and a search is started. When it leaves composition, those defaults are
 * cleared. A dismiss request calls onClickDismiss and resets the shared index to -1, and a confirm
 * from the inner view goes to onSelected.
 */
package com.im.halochat.ui.compose.message.dialog

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import com.holix.android.bottomsheetdialog.compose.BottomSheetBehaviorProperties
import com.holix.android.bottomsheetdialog.compose.BottomSheetDialog
import com.holix.android.bottomsheetdialog.compose.BottomSheetDialogProperties
import com.holix.android.bottomsheetdialog.compose.NavigationBarProperties
import com.im.halochat.sdk.bean.MessageItemBean
import com.im.halochat.sdk.bean.SearchMyAdminGroupsGroupItem
import com.im.halochat.ui.compose.compositionLocal.localNavController
import com.im.halochat.ui.compose.compositionLocal.localTheme
import com.im.halochat.ui.compose.message.bean.SearchGlobalUserInfoBean
import com.im.halochat.ui.compose.message.dialog.viewmodel.CreateGroupDialogVM
import com.im.halochat.utils.ScreenUtils

/**
 * Only onClickDismiss is required; onSelected defaults to a no-op, and vm comes from viewModel(),
 * so it is scoped to the enclosing ViewModelStoreOwner rather than to this composable.
 */
@Composable
fun CreateGroupDialogView(
    // 分享的消息
    shareMsg: MessageItemBean? = null,

    // 转发的消息
    forwardMessages: List<MessageItemBean> = emptyList<MessageItemBean>(),
    forwardCombine: Boolean = false,

    // 默认选择的用户列表
    defaultSelectUserList: List<SearchGlobalUserInfoBean> = emptyList(),

    // 默认选择的群列表
    defaultSelectGroupList: List<SearchMyAdminGroupsGroupItem> = emptyList(),

    // 实例
    vm: CreateGroupDialogVM = viewModel(),

    // 创建群时候点击了我
    onSelected: (List<SearchGlobalUserInfoBean>, List<SearchMyAdminGroupsGroupItem>) -> Unit = { _, _ -> },
    // 点击关闭按钮
    onClickDismiss: () -> Unit,
) {
    val state = localTheme.current
    val controller = localNavController.current
    // Shared with the sheet as indexState; -1 is the value the dismiss request restores, and remember
    // keeps it across recompositions.
    var dismissIndex = remember { mutableIntStateOf(-1) }

    val context = LocalContext.current
    // 获取底部导航栏高度
    val bottomNavigationBarHeight: Int = ScreenUtils.getBottomNavigationBarHeight(context)

    // Keyed on Unit, so the defaults are applied once per entry into composition, and later
    // changes to the default lists are not re-applied while the dialog stays shown. The view model
    // can outlive the dialog, so clearing the defaults on dispose keeps one opening's selections
    // out of the next.
    DisposableEffect(Unit) {
        vm.setDefaultUserList(defaultSelectUserList)
        vm.setDefaultGroupList(defaultSelectGroupList)
        vm.search("")
        onDispose {
            vm.setDefaultUserList(emptyList())
            vm.setDefaultGroupList(emptyList())
        }
    }

    // The sheet opens expanded, skips the collapsed state and cannot be dragged.
    BottomSheetDialog(
        onDismissRequest = {
            onClickDismiss()
            dismissIndex.intValue = -1
        },
        properties = BottomSheetDialogProperties(
            enableEdgeToEdge = true,
            navigationBarProperties = NavigationBarProperties(
                color = Color(0xE6FFFFFF)
            ),
            behaviorProperties = BottomSheetBehaviorProperties(
                state = BottomSheetBehaviorProperties.State.Expanded,
                isDraggable = false,
                skipCollapsed = true,
            )
        ),
    ) {
        // The navigation bar height is passed as keyboardHeight, and dismissIndex is passed as
        // indexState, so the inner view reads and writes the same state that the dismiss request
        // resets.
        CreateGroupDialogView(
            themeState = state,
            keyboardHeight = bottomNavigationBarHeight,
            vm = vm,
            onDismiss = onClickDismiss,
            onConfirm = onSelected,
            indexState = dismissIndex,
        )
    }
}
