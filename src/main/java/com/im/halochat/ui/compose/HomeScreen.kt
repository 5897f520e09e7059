/*
 * Builds the home screen: a modal drawer wraps a scaffold whose two-tab bottom bar drives a
 * horizontal pager showing either the chat list or the wallet. Tab taps, the drawer and the back
 * key all act on the same remembered pager and drawer states through one coroutine scope, so
 * either page can open the drawer and the drawer, a navigation result or back can close it. On
 * first composition it may show a notification prompt and send a new user to profile setup. A
 * later result from that setup clears the new-user flag and shows a security dialog.
 */
package com.im.halochat.ui.compose

import android.app.Activity
import androidx.activity.compose.BackHandler
import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material.Badge
import androidx.compose.material3.DrawerValue
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalNavigationDrawer
import androidx.compose.material3.NavigationBarDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.rememberDrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.im.halochat.R
import com.im.halochat.extension.collectResult
import com.im.halochat.extension.push
import com.im.halochat.firebase.HaloNotificationHelper
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.call.CallManager
import com.im.halochat.ui.compose.chat.ChatSecurityDialog
import com.im.halochat.ui.compose.compositionLocal.LocalNavController
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.compositionLocal.LocalUserViewModel
import com.im.halochat.ui.compose.drawer.DrawerScreen
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.ui.compose.message.ChatListScreen
import com.im.halochat.ui.compose.navhost.Destinations
import com.im.halochat.ui.compose.walletnew.EnableNotificationBottom
import com.im.halochat.ui.compose.walletnew.WalletHomeScreen
import com.im.halochat.utils.HaloUtils
import com.im.halochat.utils.ToastUtil
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

/**
 * initialTab picks the starting page and is clamped to the tab range, so 5 opens the wallet tab
 * and -1 opens the message tab.
 */
@OptIn(ExperimentalMaterial3Api::class, ExperimentalFoundationApi::class)
@Composable
fun HomeScreen(
    initialTab: Int = 0,
) {
    // The order of this list fixes the tab indices: 0 is messages and 1 is wallet, and both the
    // pager's page branch and the unread badge rely on that order. Titles are re-read from
    // LanguageUtils on each recomposition.
    val items = listOf(
        BottomNavItem(LanguageUtils.getUiString(R.string.a_message), R.drawable.ic_message, R.drawable.ic_message_select),
        BottomNavItem(LanguageUtils.getUiString(R.string.a_wallet), R.drawable.ic_wallet_off, R.drawable.ic_wallet_select),
    )
    // pageCount follows items.size, so with two tabs the clamp's upper bound is 1.
    val pagerState =
        rememberPagerState(initialPage = initialTab.coerceIn(0, items.size - 1), pageCount = { items.size })
    LaunchedEffect(pagerState) {
        snapshotFlow { pagerState.currentPage }.collect {
        }
    }

    val drawerState = rememberDrawerState(DrawerValue.Closed)
    LaunchedEffect(drawerState) {
        snapshotFlow { drawerState.currentValue }
            .collect{
            }
    }

    val scope = rememberCoroutineScope()


    // With no replay and a buffer of one, tryEmit from a click never suspends. One pending signal
    // is held, and further taps while it is still buffered are dropped. ChatListScreen is the only
    // receiver this screen passes it to.
    val reconnectFlow = remember {
        MutableSharedFlow<Unit>(replay = 0, extraBufferCapacity = 1)
    }

    val context = LocalContext.current
    // Starting at 0 makes the first back press always count as outside the 2000 ms window, so it
    // shows the toast instead of exiting.
    var lastBackPressed by remember { mutableLongStateOf(0L) }
    // The checks run in order. An open drawer is closed first. During a call (callData non-null)
    // back is swallowed, with neither a toast nor an exit. Only otherwise does the double-press
    // exit apply.
    BackHandler {
        if (drawerState.isOpen) {
            scope.launch { drawerState.close() }
        } else {
            if (CallManager.getInstance().callData != null) {
                return@BackHandler
            }
            val now = System.currentTimeMillis()
            // A press at t=10000 shows the toast and stores 10000. A press at 11500 gives a gap of
            // 1500 and finishes the activity. A press at 12500 instead shows the toast again and
            // restarts the window. Finishing happens only when the context is an Activity.
            if (now - lastBackPressed > 2000) {
                ToastUtil.show(LanguageUtils.getUiStringCommon(R.string.a_extracted_press_again_to_exit_the_app))
                lastBackPressed = now
            } else {
                (context as? Activity)?.finish()
            }
        }
    }


    // This flag is saveable, so the notification prompt is not offered again after recreation. The
    // two dialog flags below use plain remember and reset to false.
    var isShowNotificationed by rememberSaveable { mutableStateOf(false) }
    var showEnableNotification by remember { mutableStateOf(false) }
    var showNotificationDialog by remember { mutableStateOf(false) }
    val userViewModel = LocalUserViewModel.current
    val navController = LocalNavController.current
    // The Boolean payload is ignored: any delivery clears the new-user flag, so the effect below
    // will not push setup again. It also shows the security dialog and reloads user info with
    // false.
    navController.collectResult<Boolean>(
        key = "isNewUserCallBack",
    ) {
        HaloUtils.isNewUser=false
        showNotificationDialog = true
        userViewModel.getUserInfo(false)
    }
    // Only a true result closes the drawer; false does nothing.
    navController.collectResult<Boolean>(
        key = "isCloseState",
    ) { isClose ->
        scope.launch { if (isClose) drawerState.close() }
    }
    // Runs once when the screen enters composition. The prompt appears only if notifications are
    // disabled and it has not already been shown according to the saved flag. Afterwards a new
    // user is pushed to profile setup.
    LaunchedEffect(Unit) {
        if (!showEnableNotification && !isShowNotificationed && !HaloNotificationHelper.isNotificationEnabled(
                context
            )
        ) {
            showEnableNotification = true
            isShowNotificationed = true
        }
        if(HaloUtils.isNewUser) {
            navController.push(Destinations.ProfileSetupScreen.route)
        }
    }
    // Drawn outside the drawer; its dismiss callback clears the flag so it disappears on the next
    // recomposition.
    if (showNotificationDialog) {
        ChatSecurityDialog {
            showNotificationDialog = false
        }
    }

    // DrawerScreen gets a callback that closes the drawer through the shared scope.
    ModalNavigationDrawer(
        drawerContent = {
            DrawerScreen {
                scope.launch { drawerState.close() }
            }
        },
        drawerState = drawerState,
    ) {
        Scaffold(
            bottomBar = {
                Column {
                    Spacer(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(1.dp)
                            .background(LocalTheme.current.contentBg)
                    )
                    // Only tab 0 receives the unread total; the other tab gets 0, which hides its
                    // badge.
                    val allNum = userViewModel.allUnreadNum.collectAsState()
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .windowInsetsPadding(
                                NavigationBarDefaults.windowInsets
                            )
                            .background(LocalTheme.current.white),
                        horizontalArrangement = Arrangement.SpaceEvenly,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        items.forEachIndexed { index, item ->
                            CustomNavItem(
                                icon = item.icon,
                                iconSelect = item.icon_select,
                                label = item.title,
                                selected = pagerState.currentPage == index,
                                unreadCount = if(index==0) allNum.value else 0
                            ) {
                                // Tapping the already selected message tab emits a reconnect
                                // signal. Tapping the selected wallet tab does nothing. Tapping
                                // the other tab animates the pager to it.
                                if (pagerState.currentPage == index) {
                                    if (index == 0) {
                                        reconnectFlow.tryEmit(Unit)
                                    }
                                } else {
                                    scope.launch { pagerState.animateScrollToPage(index) }
                                }

                            }
                        }
                    }
                }

            },
            containerColor = LocalTheme.current.white,
            contentWindowInsets = WindowInsets(0.dp)
        ) { padding ->
            Box(modifier = Modifier.padding(bottom = padding.calculateBottomPadding())) {
                // Swiping is disabled, so pages change only through tab taps or the initial page.
                HorizontalPager(
                    state = pagerState,
                    modifier = Modifier.fillMaxSize(),
                    userScrollEnabled = false,
                ) { page ->
                    when (page) {
                        // Both callbacks given to ChatListScreen open the drawer.
                        0 -> ChatListScreen(
                            {
                                scope.launch { drawerState.open() }
                            },
                            {
                                scope.launch {

                                    drawerState.open()
                                }
                            },
                            reconnectFlow
                        )

                        1 -> {
                            WalletHomeScreen({
                                scope.launch { drawerState.open() }
                            })
                        }
                    }
                }
            }
        }
        // Placed after the Scaffold inside the drawer content, so it is laid out on top of the
        // pages.
        if (showEnableNotification) {
            EnableNotificationBottom {
                showEnableNotification = false
            }
        }
    }

}

/**
 * Draws one tab from the selection and count the caller passes in. Clicks fire onClick with no
 * ripple because indication is null.
 */
@Composable
fun CustomNavItem(
    icon: Int,
    iconSelect: Int,
    label: String,
    selected: Boolean,
    unreadCount: Int = 0,
    onClick: () -> Unit,
) {
    // The label colour animates between fontT1 when selected and fontT5 otherwise whenever
    // selected changes.
    val textColor by
    animateColorAsState(
        targetValue = if (selected) LocalTheme.current.fontT1 else LocalTheme.current.fontT5,
        label = "textColor"
    )
    Column(
        modifier = Modifier
            .clickable(interactionSource = null, indication = null, onClick = { onClick() })
            .padding(horizontal = 12.dp)
            .height(56.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // A 26 dp box around a 24 dp icon. TopEnd anchors the badge at the corner, and its offset
        // pushes it past the edge.
        Box(
            modifier = Modifier.size(26.dp.scale()),
            contentAlignment = Alignment.TopEnd,
        ) {
            // 图标
            Image(
                painter = painterResource(
                    id = if (selected) iconSelect else icon
                ),
                contentDescription = label,
                modifier = Modifier.size(24.dp.scale()).align(Alignment.Center)
            )
            // 徽标
            if (unreadCount > 0) {
                Badge(
                    modifier = Modifier.offset(x = 8.dp, y = (-4).dp), // 位置禁调
                    backgroundColor = LocalTheme.current.terminateRed,
                    contentColor = Color.White,
                ) {
                    // Counts above 99 are capped: 150 shows "99+", and 99 shows "99".
                    Text(
                        text = if (unreadCount > 99) "99+" else unreadCount.toString(),
                        color = Color.White,
                        fontSize = 8.sp.scale(),
                    )
                }
            }
        }
        Spacer(modifier = Modifier.height(4.dp))
        Text(
            text = label,
            color = textColor,
            fontSize = 10.sp.scale(),
        )
    }

}
