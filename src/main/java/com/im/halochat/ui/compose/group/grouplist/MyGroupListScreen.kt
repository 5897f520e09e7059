/*
 * Shows the user's groups in two tabs, one for groups saved to contacts and one for joined groups,
 * both read from MyGroupListScreenViewModel. MyGroupListScreen switches on the view model's state.
 * While that state is Loading it calls queryData, and when it is Empty it draws
 * MyGroupListContent. The content draws a top bar, a tab row and a pager that share one pager
 * state. Each page is a swipe-to-remove list. Each list records its rows' swipe states in a map
 * and closes rows on swipe or scroll so that at most one menu stays open, and tapping a row opens
 * that group's chat.
 */
package com.im.halochat.ui.compose.group.grouplist

import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TabRow
import androidx.compose.material3.TabRowDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.res.painterResource
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.compose.material.SwipeableState
import com.im.halochat.R
import com.im.halochat.ui.compose.search.openGroupChat
import androidx.navigation.NavController
import com.im.halochat.extension.push
import com.im.halochat.extension.pushWithObject
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.bean.GroupInfoBean
import com.im.halochat.ui.compose.common.HaloImageView
import com.im.halochat.ui.compose.common.HaloTab
import com.im.halochat.ui.compose.common.HaloTopBar
import com.im.halochat.ui.compose.common.ImageSource
import com.im.halochat.ui.compose.common.StateEffectScaffold
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.compositionLocal.LocalNavController
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.ui.compose.group.grouplist.viewmodel.MGroupListScreenEffect
import com.im.halochat.ui.compose.group.grouplist.viewmodel.MGroupListScreenState
import com.im.halochat.ui.compose.group.grouplist.viewmodel.MyGroupListScreenViewModel
import com.im.halochat.ui.compose.message.dialog.SelectType
import com.im.halochat.ui.compose.navhost.Destinations
import com.im.halochat.ui.compose.widget.SwipeToMenuView
import com.im.halochat.utils.CommonUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Entry composable. StateEffectScaffold gives it the current screen state, and this function picks
 * what to draw for that state.
 */
@Composable
fun MyGroupListScreen(
    viewModel: MyGroupListScreenViewModel = hiltViewModel<MyGroupListScreenViewModel>(),
) {
    StateEffectScaffold(
        viewModel = viewModel,
        sideEffect = { _, effect ->
            when (effect) {
                is MGroupListScreenEffect.ShowToast -> {
                }

                is MGroupListScreenEffect.NavigateTo -> {}
            }
        }
    ) { _, state ->
        when (state) {
            // The lists come from vm.contactGroupList and vm.joinedGroupList, not from the state
            // object, so the tab counts and rows show whatever those lists hold at the time of
            // composition.
            MGroupListScreenState.Empty -> MyGroupListContent(vm = viewModel)

            is MGroupListScreenState.Error -> {
            }

            // queryData is called directly in the composition body whenever the state is Loading.
            // Nothing is drawn for this branch.
            MGroupListScreenState.Loading -> viewModel.queryData()
            is MGroupListScreenState.Success -> {

            }
        }
    }
}

/**
 * Builds the screen: a top bar with search and create actions, then tabs and a pager in a column
 * that clears focus when tapped.
 */
@Composable
fun MyGroupListContent(vm: MyGroupListScreenViewModel) {
    val context = LocalContext.current
    // state here is the theme from LocalTheme, not screen state. Its colours (white, zise, fontT5)
    // style the scaffold, the tab indicator and the tab text.
    val state = LocalTheme.current
    val navController = LocalNavController.current
    val focusManager = LocalFocusManager.current
    Scaffold(
        topBar = {
            HaloTopBar(
                title = LanguageUtils.getUiStringCommon(R.string.chat_groupChat), rightContent = {
                    Row {
                        Image(
                            painter = painterResource(id = R.drawable.icon_search_global),
                            contentDescription = "show pop icon",
                            modifier = Modifier
                                .clickable {
                                    // Opens global search and passes SelectType.GROUP under the
                                    // key "type" through pushWithObject.
                                    navController.pushWithObject(Destinations.GlobalSearchScreen.route,"type",SelectType.GROUP)
                                }
                                .size(20.dp.scale())
                        )
                        Spacer(modifier = Modifier.width(16.dp))
                        Image(
                            painter = painterResource(id = R.drawable.ic_chat_more),
                            contentDescription = "show pop icon",
                            modifier = Modifier
                                .clickable {
                                    // The "more" icon goes straight to the create-group screen; no
                                    // menu is shown first.
                                    navController.push(Destinations.CreateGroupScreen.route)
                                }
                                .size(20.dp.scale())
                        )
                    }
                }
            )
        },
        containerColor = state.white
    ) { paddingValues ->

        Column(
            Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .pointerInput(Unit) {
                    // A tap anywhere in the body that no child consumes clears focus, for example
                    // closing the keyboard for a focused field.
                    detectTapGestures(
                        onTap = {
                            focusManager.clearFocus()
                        }
                    )
                }
        ) {
            Spacer(modifier = Modifier.height(12.dp))
            // Tab titles are formatted with the current list sizes. With 3 contact groups and 5
            // joined groups, the first title is built with 3 and the second with 5.
            val tabs = listOf(
                LanguageUtils.getUiString(
                    R.string.a_group_manage,
                    vm.contactGroupList.size
                ), LanguageUtils.getUiString(R.string.a_joined_s, vm.joinedGroupList.size)
            )
            // The page count is read from tabs.size, which is 2. The tab row and the pager share
            // pageState, so swiping the pager moves the selected tab and clicking a tab scrolls
            // the pager.
            val pageState = rememberPagerState(pageCount = {
                tabs.size
            })
            val scope = rememberCoroutineScope()

            // The custom indicator is a 2dp bar, 80% as wide as the current tab, centred at the
            // tab's bottom. A 100dp tab gets an 80dp bar. divider is empty, so no line is drawn
            // under the row.
            TabRow(
                selectedTabIndex = pageState.currentPage,
                modifier = Modifier.padding(end = 0.dp),
                containerColor = Color.White,
                contentColor = Color.White,
                indicator = { tabPositions ->
                    val currentTab = tabPositions[pageState.currentPage]
                    Spacer(
                        TabRowDefaults.run { Modifier.tabIndicatorOffset(currentTab) }
                            .wrapContentSize(Alignment.BottomCenter)
                            .size(width = currentTab.width * 0.8f, height = 2.dp)
                            .background(state.zise, RoundedCornerShape(1.dp))
                    )
                },
                divider = {}
            ) {
                tabs.forEachIndexed { index, title ->
                    val selected = pageState.currentPage == index
                    // A click launches an animated scroll to that page in the remembered scope.
                    // The selected flag then follows from pageState.currentPage.
                    HaloTab(
                        selected = selected,
                        onClick = { scope.launch { pageState.animateScrollToPage(index) } },
                        modifier = Modifier.padding(end = 0.dp),
                        text = {
                            Text(
                                text = title,
                                fontSize = 14.sp.scale()
                            )
                        },
                        selectedContentColor = state.zise,
                        unselectedContentColor = state.fontT5
                    )
                }
            }

            // Page 0 shows the contact (saved) groups and page 1 the joined groups. No other page
            // indexes occur, because pageCount is 2.
            HorizontalPager(
                state = pageState,
                modifier = Modifier.fillMaxWidth()
            ) { page ->

                when (page) {
                    0 -> MyGroupContent(vm.contactGroupList, vm)
                    1 -> JoinedContent(vm.joinedGroupList, vm)
                }
            }
        }

    }
}

//已加入的群内容
@Composable
fun JoinedContent(data: List<GroupInfoBean>, vm: MyGroupListScreenViewModel) {
    // Joined-groups page. An empty list shows the empty view and returns early, so no list, swipe
    // map or scroll connection is created.
    if (data.isEmpty()) {
        EmptyView(
            modifier = Modifier
                .fillMaxSize()
                .background(LocalTheme.current.contentBg)
                .padding(top = 108.dp),
            s = LanguageUtils.getUiString(R.string.a_go_to_group_settings_save_to_contacts_to_add_your_first_group)
        )
        return
    }
    val listState = rememberLazyListState()
    val coroutineScope = rememberCoroutineScope()
    // Maps each row id to that row's SwipeableState. It is remembered across recompositions and
    // filled only through registerState when a row reports a swipe change.
    val swipeStates = remember { mutableMapOf<String, SwipeableState<Int>>() }
    // Watches scrolls before the list handles them. Any scroll closes every open row and empties
    // the map. It returns Offset.Zero, so it consumes nothing and the list still scrolls normally.
    val scrollConnection = remember {
        object : NestedScrollConnection {
            override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
                // 列表开始滚动时关闭所有打开的项目
                closeOtherItems(swipeStates, coroutineScope, "")
                return Offset.Zero
            }
        }
    }
    //滑动逻辑 只允许一个item滚动
    val handleSwipe = remember {
        // Swipe-change calls go through CommonUtils.debounce with 100. When it fires, every
        // registered row except the swiped one is animated closed.
        CommonUtils.debounce<String>(100) { id: String ->

            val swipedId = id
            // Rows whose gid is null get the id "", so their swipes never close other rows.
            if (swipedId.isNotEmpty()) {
                Log.e("SwipeToMenuView", "closeOtherItems: ------>${swipedId}")
                // 关闭所有其他项目
                closeOtherItems(swipeStates, coroutineScope, swipedId)
            }
        }
    }
    // The list has 16dp padding on every side. The nested-scroll modifier hooks scrollConnection
    // into this list's scrolling.
    LazyColumn(
        modifier = Modifier
            .background(LocalTheme.current.background)
            .fillMaxSize()
            .padding(16.dp)
            .nestedScroll(scrollConnection),
        state = listState
    ) {
        // Each group becomes its own item with no key, so items are tracked by position in data.
        data.forEachIndexed { index, item ->
            item {
                // Only the first row rounds its top corners and only the last rounds its bottom
                // ones, so the rows read as one card. A single-item list is index 0 and also
                // size-1, so it gets all four corners.
                Column(
                    modifier = Modifier
                        .clip(
                            RoundedCornerShape(
                                topStart = if (index == 0) 10.dp else 0.dp,
                                topEnd = if (index == 0) 10.dp else 0.dp,
                                bottomStart = if (index == data.size - 1) 10.dp else 0.dp,
                                bottomEnd = if (index == data.size - 1) 10.dp else 0.dp,
                            )
                        )
                        .background(LocalTheme.current.white)
                        .fillMaxWidth()
                ) {
                    // The id and the gid passed to removeGroupFromContacts both fall back to ""
                    // for a null gid. A state change is stored in the map before the debounced
                    // close runs, so the closing pass can see the newest state.
                    SwipeToMenuView(
                        id = "${item.gid ?: ""}",
                        text1 = LanguageUtils.getUiString(R.string.buttons_remove),
                        onDelete = {
                            vm.removeGroupFromContacts(item.gid ?: "")
                        },
                        onSwipeStateChanged = { id, state ->
                            registerState(swipeStates, id, state)
                            handleSwipe(id)
                        },
                        content = {
                            GroupItemView(item, index, data.size - 1, vm)
                        }
                    )
                }
            }
        }
    }
}

/**
 * Closes open rows other than exceptId. Animations are launched in scope, so the function returns
 * without waiting for them. With {A:open, B:closed, C:open} and exceptId "A", only C animates.
 * With a blank exceptId, A and C both animate and the map is then emptied.
 */
private fun closeOtherItems(
    swipeStates: MutableMap<String, SwipeableState<Int>>,
    scope: CoroutineScope,
    exceptId: String
) {
    val iterator = swipeStates.entries.iterator()
    while (iterator.hasNext()) {
        val entry = iterator.next()
        val id = entry.key
        val state = entry.value

        // A targetValue of 0 counts as closed. Rows already closed or heading to 0 are skipped, so
        // no animation is started for them.
        if (id != exceptId && state.targetValue != 0) {
            Log.e("SwipeToMenuView", "------>${id}")
            scope.launch {
                state.animateTo(0) // 关闭滑动
            }
        }
    }
    // Only the blank-id call from scrolling empties the map. The launched animations already hold
    // their state objects, so clearing does not stop them, and rows register again on their next
    // swipe change.
    if (exceptId.isBlank()) {
        swipeStates.clear()
    }
}

/**
 * Putting a state under an id that is already present replaces the earlier state, so each id keeps
 * only its latest SwipeableState.
 */
private fun registerState(
    swipeStates: MutableMap<String, SwipeableState<Int>>,
    id: String,
    state: SwipeableState<Int>
) {
    swipeStates[id] = state
}

//我的群组内容
@Composable
fun MyGroupContent(
    data: List<GroupInfoBean>,
    vm: MyGroupListScreenViewModel
) {
    // Contact-groups page. It follows the same flow as the joined page; only the empty message and
    // the menu label differ.
    if (data.isEmpty()) {
        EmptyView(
            modifier = Modifier
                .fillMaxSize()
                .background(LocalTheme.current.contentBg)
                .padding(top = 108.dp),
            s = LanguageUtils.getUiString(R.string.a_create_your_first_group_to_get_started)
        )
        return
    }
    val listState = rememberLazyListState()
    val coroutineScope = rememberCoroutineScope()
    // Remembered separately from the joined page's map, so swipes on one tab never close rows on
    // the other.
    val swipeStates = remember { mutableMapOf<String, SwipeableState<Int>>() }
    val scrollConnection = remember {
        object : NestedScrollConnection {
            override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
                // 列表开始滚动时关闭所有打开的项目
                closeOtherItems(swipeStates, coroutineScope, "")
                return Offset.Zero
            }
        }
    }
    //滑动逻辑 只允许一个item滚动
    val handleSwipe = remember {
        CommonUtils.debounce<String>(100) { id: String ->

            val swipedId = id
            if (swipedId.isNotEmpty()) {
                Log.e("SwipeToMenuView", "closeOtherItems: ------>${swipedId}")
                // 关闭所有其他项目
                closeOtherItems(swipeStates, coroutineScope, swipedId)
            }
        }
    }
    LazyColumn(
        modifier = Modifier
            .background(LocalTheme.current.background)
            .fillMaxSize()
            .padding(16.dp)
            .nestedScroll(scrollConnection),
        state = listState
    ) {
        data.forEachIndexed { index, item ->
            item {
                Column(
                    modifier = Modifier
                        .clip(
                            RoundedCornerShape(
                                topStart = if (index == 0) 10.dp else 0.dp,
                                topEnd = if (index == 0) 10.dp else 0.dp,
                                bottomStart = if (index == data.size - 1) 10.dp else 0.dp,
                                bottomEnd = if (index == data.size - 1) 10.dp else 0.dp,
                            )
                        )
                        .background(LocalTheme.current.white)
                        .fillMaxWidth()
                ) {
                    // The menu label here is the literal "Remove" rather than a localized string.
                    // Removing still calls removeGroupFromContacts with the row's gid.
                    SwipeToMenuView(
                        id = "${item.gid ?: ""}",
                        text1 = "Remove",
                        onDelete = {
                            vm.removeGroupFromContacts(item.gid ?: "")
                        },
                        onSwipeStateChanged = { id, state ->
                            registerState(swipeStates, id, state)
                            handleSwipe(id)
                        },
                        content = {
                            GroupItemView(item, index, data.size - 1, vm)
                        }
                    )
                }
            }
        }
    }
}

/**
 * Draws one row: avatar, group icon and name, and member count, with a divider under every row but
 * the last. size is the index of the last row, not the row count.
 */
@Composable
private fun GroupItemView(
    bean: GroupInfoBean,
    index: Int,
    size: Int,
    model: MyGroupListScreenViewModel
) {
    val state = LocalTheme.current
    val navController = LocalNavController.current
    val scope = rememberCoroutineScope()
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clickable {
                // pushGroup is a suspend function, so the click launches it in this composable's
                // remembered scope.
                scope.launch { pushGroup(navController, bean) }
            }
            .padding(start = 16.dp, end = 16.dp)
    ) {
        // 拼群图像
        Row(
            modifier = Modifier
                .padding(start = 0.dp, top = 10.dp, end = 0.dp, bottom = 10.dp)
                .fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Box(modifier = Modifier) {
                // Avatar built from avatar, avatar_color and group_name, each replaced by "" when
                // null.
                HaloImageView(
                    ImageSource.Avatar(
                        bean.avatar ?: "",
                        bean.avatar_color ?: "",
                        bean.group_name ?: "",
                        false,
                        ""
                    ), modifier = Modifier.size(36.dp.scale())
                )
            }

            Column(modifier = Modifier) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Spacer(Modifier.width(12.dp))
                    Image(
                        painter = painterResource(id = R.drawable.ic_group_chat),
                        contentDescription = "Back",
                        modifier = Modifier
                            .size(13.dp.scale())
                    )
                    Spacer(Modifier.width(2.dp))
                    // The name is limited to one line with an ellipsis. The 30dp end padding keeps
                    // the text clear of the row's right edge.
                    Text(
                        text = bean.group_name ?: "",
                        modifier = Modifier.padding(end = 30.dp),
                        color = state.fontColor,
                        fontSize = 14.sp.scale(),
                        fontWeight = FontWeight.W600,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                }
                Spacer(modifier = Modifier.height(2.dp))
                // 群成员数量
                Text(
                    text = LanguageUtils.getUiString(R.string.a_group_members, bean.member_num),
                    modifier = Modifier.padding(start = 12.dp, end = 30.dp),
                    color = state.fontT3,
                    fontSize = 12.sp.scale(),
                    fontWeight = FontWeight.W500,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }
        }
        // With 4 rows, size is 3, so rows 0 to 2 get dividers and row 3 does not. Each divider
        // starts 50dp in from the row's padded edge.
        if (index != size) {
            // 横线
            HorizontalDivider(
                modifier = Modifier.padding(start = 50.dp),
                color = state.halo_bg_secondary
            )
        }
    }
}

/**
 * The caller's modifier is applied first and 40dp horizontal padding is added after it. The image
 * and the message are centred, and the message wraps with centred text.
 */
@Composable
private fun EmptyView(modifier: Modifier, s: String) {
    Column(
        modifier = modifier.padding(horizontal = 40.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Image(
            painter = painterResource(R.drawable.ic_empty_group),
            contentDescription = "empty",
            modifier = Modifier.size(100.dp.scale())
        )
        Text(
            text = s,
            modifier = Modifier.padding(top = 12.dp),
            style = TextStyle(
                color = LocalTheme.current.fontT5,
                fontSize = 14.sp.scale(),
                fontWeight = FontWeight.W500,
                textAlign = TextAlign.Center
            )
        )
    }

}

/** Opens the group's chat, the same way a group found in search does. */
private suspend fun pushGroup(navController: NavController, bean: GroupInfoBean) {
    // This wrapper only forwards the bean and the NavController to openGroupChat; the row click
    // reaches it through a coroutine.
    openGroupChat(bean, navController)
}
