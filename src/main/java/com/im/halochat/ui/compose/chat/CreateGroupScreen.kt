package com.im.halochat.ui.compose.chat

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.exclude
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.statusBars
import androidx.compose.material.SwipeableState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.material3.ScaffoldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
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
    val groupName = remember { mutableStateOf(TextFieldValue("")) }

    // 初始化
    DisposableEffect(Unit) {
        // DisposableEffect(Unit) runs this once when the screen enters composition, not on
        // recomposition. Nothing needs undoing, so onDispose is empty.
        vm.readInitValue(navController)
        onDispose {

        }
    }
    // 监听GroupCreationResult
    LaunchedEffect(Unit) {
        // collectLatest cancels the handler still running for an older result once a newer one
        // arrives, so only the latest result drives the UI.
        vm.createGroupResult.collectLatest {
            when (it) {
                is GroupCreationResult.Loading -> {
                    // copy keeps the other uiState fields. Success and Error both reset loading,
                    // so the spinner ends on either outcome.
                    vm.uiState.value = vm.uiState.value.copy(loading = true)
                }
                // 成功
                is GroupCreationResult.Success -> {
                    // 记录日志
                    Logger.d("成功$it")
                    vm.uiState.value = vm.uiState.value.copy(loading = false)
                    // 跳转到主页
                    navController.navigate(MainRoute.Main) {
                        // Pops everything above CreateGroupMember but keeps that entry itself,
                        // then pushes Main on top.
                        popUpTo(ChatRoute.CreateGroupMember){
                            inclusive = false
                        }
                    }
                }
                // 失败
                is GroupCreationResult.Error -> {
                    // 记录日志
                    Logger.d("失败$it")
                    vm.uiState.value = vm.uiState.value.copy(loading = false)
                }
            }
        }
    }

    // A plain mutable map, not snapshot state, so adding or removing rows never triggers
    // recomposition. Keys are row ids.
    val swipeableStates =
        remember { mutableMapOf<String, SwipeableState<Int>>() }
    // Remembered so one debouncer survives recomposition; calls go through CommonUtils.debounce
    // with a 100 ms window before closing the other rows.
    val closeOtherItems = remember {
        CommonUtils.debounce<String>(
            timeWindowMillis = 100L,
        ) { currentKey ->
            closeOtherItems(swipeableStates, scope, currentKey)
        }
    }
    // Null until a row sets it; typed Any? so any row id type fits.
    val focusedItemId = remember { mutableStateOf<Any?>(null) }

    Scaffold(
        modifier = Modifier.layerBackdrop(contentBackDrop),
        topBar = {
            TopAppBar(
                backDrop = topBarBackDrop,
                backBlurColor = theme.accent,
                contentPadding = PaddingValues(
                    horizontal = 8.dp
                ),
                title = {
                    Text("创建聊天(${vm.uiState.value.memberId.size}人)")
                },
                actions = {
                    TextButton(
                        onClick = {
                            vm.createGroup(groupName.value.text, CommonUtils.generateNanoId())
                        }
                    ) {
                        Text("完成")
                    }
                },
                onNavigationClick = {
                    navController.popBackStack()
                },
            )
        },
        containerColor = theme.background,
        contentWindowInsets = ScaffoldDefaults.contentWindowInsets.exclude(
            WindowInsets.statusBars
        )
    ) { paddingValues ->
        CreateGroupList(
            paddingValues = paddingValues,
            backdrop = contentBackDrop,
            theme = theme,
            uiState = vm.uiState.value,
            onGroupNameChange = { value -> vm.onGroupNameChange(value) },
            groupName = groupName.value,
            onGroupNameValueChange = { value: TextFieldValue -> groupName.value = value },
            modifier = Modifier.fillMaxSize(),
            swipeableStates = swipeableStates,
            closeOthers = closeOtherItems,
            focusedItemId = focusedItemId.value,
            setFocusedItemId = { value -> focusedItemId.value = value }
        )
    }
}

// 收起除 keptKey 以外已展开的滑动项
private fun closeOtherItems(
    swipeableStates: MutableMap<String, SwipeableState<Int>>,
    scope: CoroutineScope,
    keptKey: String
) {
    // Collapses every swipe row except keptKey; a row counts as open whenever its state is not 0.
    // Each row animates back in its own coroutine, so rows close in parallel.
    swipeableStates.forEach { (key, state) ->
        if (key != keptKey && state.currentValue != 0) {
            scope.launch { state.animateTo(0) }
        }
    }
}
