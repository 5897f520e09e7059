/*
 * Shows a full-height bottom sheet for picking members of a group, backed by a
 * SelectGroupMemberViewModel kept in a store that this composable owns rather than the host
 * screen. On every composition the caller's flags, title and id lists are copied into that view
 * model, and a launched effect asks it to load the group's members. SelectGroupMemberDialogContent
 * draws the list and handles taps. Closing runs through one remembered action that calls onDismiss
 * and resets the input count. The private store is cleared when the dialog leaves composition.
 */
package com.im.halochat.ui.compose.message.dialog

import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.holix.android.bottomsheetdialog.compose.BottomSheetBehaviorProperties
import com.holix.android.bottomsheetdialog.compose.BottomSheetDialog
import com.holix.android.bottomsheetdialog.compose.BottomSheetDialogProperties
import com.holix.android.bottomsheetdialog.compose.NavigationBarProperties
import com.im.halochat.R
import com.im.halochat.ui.compose.ext.pxToDp
import com.im.halochat.ui.compose.message.bean.GroupMemberInfo
import com.im.halochat.ui.compose.message.dialog.viewmodel.CreateIntent
import com.im.halochat.ui.compose.message.dialog.viewmodel.SelectGroupMemberViewModel
import com.im.halochat.utils.ScreenUtils

/**
 * 选择群成员对话框 - Compose 版本
 * 用于选择群成员的对话框，支持添加、删除、选择成员等功能
 */
@Composable
fun SelectGroupMemberDialog(
    groupId: String,
    isAddMember: Boolean = false,
    isSelectMember: Boolean = false,
    isRemoveMember: Boolean = false,
    isAlt: Boolean = false,
    isInput: Boolean = false,
    minNum: Int = 1,
    title: String = "",
    rightText: String = "",
    filterUserIds: List<String> = ArrayList(),
    disableUserIds: List<String> = ArrayList(),
    onDismiss: () -> Unit,
    onMembersSelected: (List<GroupMemberInfo>) -> Unit,
    onMembersConfirm: (List<GroupMemberInfo>) -> Unit = { }
) {
    // 创建一个独立的ViewModelStore用于Dialog
    val dialogViewModelStore = remember { ViewModelStore() }
    // A new owner object is built on each recomposition, but it always returns the same remembered
    // store, so viewModel() finds and reuses the instance already held there.
    val dialogViewModelStoreOwner = object : ViewModelStoreOwner {
        override val viewModelStore: ViewModelStore
            get() = dialogViewModelStore
    }
    
    // 在Dialog中使用独立的ViewModel实例
    val viewModel: SelectGroupMemberViewModel = viewModel(viewModelStoreOwner = dialogViewModelStoreOwner)
    
    // 设置参数
    viewModel.groupId = groupId
    // These assignments run on every recomposition and overwrite whatever the view model held; the
    // two id lists are copied into fresh mutable lists each time.
    viewModel.isAlt = isAlt
    viewModel.isAddMember = isAddMember
    viewModel.isRemoveMember = isRemoveMember
    viewModel.isSelectMember = isSelectMember
    viewModel.title = title
    viewModel.filterUserIds = filterUserIds.toMutableList()
    viewModel.disableUserIds = disableUserIds.toMutableList()
    
    // 管理ViewModelStore的生命周期
    DisposableEffect(Unit) {
        // Keyed on Unit, so this runs only when the dialog leaves composition.
        onDispose {
            // Clearing the store clears every view model in it, so its onCleared runs and a later
            // dialog starts with a new instance.
            dialogViewModelStore.clear()
        }
    }
    
    // 输入成员数量状态
    var inputNum by remember { mutableIntStateOf(-1) }
    
    // Both heights are in pixels: the status bar height becomes top padding through pxToDp, and
    // the navigation bar height is handed to the content still in pixels.
    val context = LocalContext.current
    val statusBarHeight = ScreenUtils.getStatusBarHeight(context)
    val navigationBarHeight = ScreenUtils.getBottomNavigationBarHeight(context)
    
    // 状态
    val uiState by viewModel.uiStateFlow.collectAsStateWithLifecycle()
    uiState.state
    
    // 加载群成员
    LaunchedEffect(groupId) {
        // Runs on first composition and again whenever groupId changes; a change cancels the
        // earlier effect before sending the request for the new group.
        viewModel.sendUiIntent(CreateIntent.GROUP_MEMBERS(groupId))
    }
    // Remembered and starts at 0; the content receives the state object itself, so its updates
    // survive recomposition.
    val currentPortionState = remember { mutableIntStateOf(0) }
    
    // 对话框状态
    val dismissAction = remember(onDismiss) {
        {
            // The caller's callback runs first, then inputNum goes back to -1. Because the lambda
            // is remembered with onDismiss as its key, a new onDismiss from the caller rebuilds
            // it.
            onDismiss()
            inputNum = -1
        }
    }
    
    // 创建配置
    val navigationBarProps = NavigationBarProperties(
        androidx.compose.ui.graphics.Color(0xE6FFFFFF) // 半透明底部导航栏
    )
    
    // The sheet opens expanded, and with skipCollapsed a downward drag hides it instead of
    // stopping at a collapsed height.
    val behaviorProps = BottomSheetBehaviorProperties(
        state = BottomSheetBehaviorProperties.State.Expanded,
        isDraggable = true,
        skipCollapsed = true
    )
    
    // Edge-to-edge lets the sheet draw behind the system bars, which is why the surface below pads
    // its top by the status bar height.
    val dialogProperties = BottomSheetDialogProperties(
        enableEdgeToEdge = true,
        navigationBarProperties = navigationBarProps,
        behaviorProperties = behaviorProps
        
    )
    
    // Back presses, outside taps and the body's close/confirm all go through dismissAction, which
    // also resets inputNum.
    BottomSheetDialog(
        onDismissRequest = dismissAction,
        properties = dialogProperties
    ) {
        // 底部弹窗内容
        Surface (
            modifier = Modifier
                .padding(top = pxToDp(statusBarHeight))
                .fillMaxSize()
                .clip(
                    RoundedCornerShape(
                        topStart = 30.dp,
                        topEnd = 30.dp
                    )
                )


            ){
            // The content gets rightText as title, minNum as titleRes and groupId as searchHint.
            // onMembersSelected serves as both its removal and change callback, and dismissAction
            // is its confirm action. Global search is hidden when isSelectMember or isAlt is true.
            SelectGroupMemberDialogContent(
                bottomPaddingPx = navigationBarHeight,
                model = viewModel,
                title = rightText,
                titleRes = minNum,
                onSelectOk = dismissAction,
                onRemoveViewChange = onMembersSelected,
                onChange = onMembersSelected,
                searchHint = groupId,
                hideGlobalSearch = isSelectMember || isAlt,
                currentPortionState = currentPortionState
            )
        }
    }
}
