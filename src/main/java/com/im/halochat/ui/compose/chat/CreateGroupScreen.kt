/*
 * Screen for creating a group. It loads its starting values from the view model once, then
 * collects each create-group result and passes it to handleCreateGroupResult. The top bar and the
 * content share the group-name text state and the top-bar backdrop. Swipeable member rows register
 * their states in a map keyed by string, and a debounced call collapses every row except the one
 * given.
 */
package com.im.halochat.ui.compose.chat

import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.exclude
import androidx.compose.foundation.layout.statusBars
import androidx.compose.material.SwipeableState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.material3.ScaffoldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.TextFieldValue
import androidx.lifecycle.viewmodel.compose.viewModel
import com.im.halochat.ui.compose.chat.viewmodel.CreateGroupScreenVM
import com.im.halochat.ui.compose.compositionLocal.LocalNavController
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.utils.CommonUtils
import com.kyant.backdrop.backdrops.layerBackdrop
import com.kyant.backdrop.backdrops.rememberLayerBackdrop
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

val groupAvatarNames = listOf<String>(
    "pattern_blue_sky.jpg",
    "pattern_turquoise.jpg"
)

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CreateGroupScreen(
    vm: CreateGroupScreenVM = viewModel()
) {
    val navController = LocalNavController.current
    val context = LocalContext.current
    val theme = LocalTheme.current
    val scope = rememberCoroutineScope()
    val topBarBackDrop = rememberLayerBackdrop()
    val contentBackDrop = rememberLayerBackdrop()
    // Held here rather than in either child so the top bar and the content read and edit the same
    // text.
    val groupName = remember { mutableStateOf(TextFieldValue("")) }

    // 初始化
    DisposableEffect(Unit) {
        // Keyed on Unit, so this runs only on first composition. The empty onDispose does nothing
        // on leave.
        vm.readInitValue(navController)
        onDispose {

        }
    }
    // 监听创建群的结果
    LaunchedEffect(Unit) {
        // collectLatest cancels an unfinished handler if a newer result arrives while it is
        // suspended.
        vm.createGroupResult.collectLatest {
            handleCreateGroupResult(it, navController, vm)
        }
    }

    // Remembered so the states survive recomposition and closeOtherItems sees every registered
    // row.
    val swipeableStates =
        remember { mutableMapOf<String, SwipeableState<Int>>() }
    val closeOtherItems = remember {
        // Remembered so one debounced instance, with its 100 ms window, persists across
        // recompositions.
        CommonUtils.debounce<String>(
            timeWindowMillis = 100L,
        ) { currentKey ->
            closeOtherItems(swipeableStates, scope, currentKey)
        }
    }
    val focusedItemId = remember { mutableStateOf<Any?>(null) }
    // The menu shown over the screen for a long-pressed member; null while none is open.
    val dialogContent = remember { mutableStateOf<(@Composable () -> Unit)?>(null) }

    // The scaffold is drawn into contentBackDrop. The status-bar inset is removed from the content
    // insets.
    Scaffold(
        modifier = Modifier.layerBackdrop(contentBackDrop),
        topBar = {
            CreateGroupTopBar(theme, navController, topBarBackDrop, vm, groupName)
        },
        containerColor = theme.background,
        contentWindowInsets = ScaffoldDefaults.contentWindowInsets.exclude(
            WindowInsets.statusBars
        )
    ) { paddingValues ->
        CreateGroupScreenContent(
            vm, theme, topBarBackDrop, groupName, context, swipeableStates, closeOtherItems,
            dialogContent, contentBackDrop, paddingValues
        )
    }
}

// 收起除 keptKey 以外已展开的滑动项
private fun closeOtherItems(
    swipeableStates: MutableMap<String, SwipeableState<Int>>,
    scope: CoroutineScope,
    keptKey: String
) {
    // A state value of 0 means collapsed. With a=1, b=1, c=0 and keptKey a, only b animates. Each
    // animation gets its own coroutine, so several rows close at once.
    swipeableStates.forEach { (key, state) ->
        if (key != keptKey && state.currentValue != 0) {
            scope.launch { state.animateTo(0) }
        }
    }
}
