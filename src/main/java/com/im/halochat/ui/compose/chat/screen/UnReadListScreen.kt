/*
 * Shows who has read a chat message and who has not. On the first composition, when vm.isFirst()
 * returns true, it reads the message parameters stored in the nav controller and starts the view
 * model's query. After that, a tab row with counts and a horizontal pager display the view model's
 * read and unread lists. The tab row and the pager share one PagerState. Tapping a tab scrolls the
 * pager, and swiping the pager moves the highlighted tab and its indicator. Both tabs draw their
 * rows with UserItemView, which loads each user's profile and marks users found in the view
 * model's at list.
 */
package com.im.halochat.ui.compose.chat.screen

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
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
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TabRow
import androidx.compose.material3.TabRowDefaults.tabIndicatorOffset
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.im.halochat.R
import com.im.halochat.cache.UserCache
import com.im.halochat.extension.getObject
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.sdk.bean.UserInfo
import com.im.halochat.ui.compose.bean.ReadBean
import com.im.halochat.ui.compose.chat.screen.viewmodel.UnReadListViewModel
import com.im.halochat.ui.compose.common.HaloImageView
import com.im.halochat.ui.compose.common.HaloTab
import com.im.halochat.ui.compose.common.ImageSource
import com.im.halochat.ui.compose.compositionLocal.localNavController
import com.im.halochat.ui.compose.compositionLocal.localTheme
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.utils.UserUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun UnReadListScreen(
    vm: UnReadListViewModel = viewModel(),
) {
    val context = LocalContext.current
    val localTheme = localTheme.current
    val manager = LocalFocusManager.current
    val navController = localNavController.current
    if (vm.isFirst()) {
        // Parameters are fetched from the nav controller under the key "MsgParams" and may be
        // null. Each field below uses a safe cast, so a missing or wrongly typed entry becomes
        // null instead of throwing.
        val params = navController.getObject<HashMap<String, Any?>?>("MsgParams")
        // The lambda is remembered with params and vm as keys, so recompositions reuse the same
        // block instead of building a new one each time.
        val queyData: suspend CoroutineScope.() -> Unit = remember(params, vm) {
            {
                val chatId = params?.get("chatId") as? String
                val msgId = params?.get("msgId") as? String
                // Entries that are not Strings are dropped, and a missing or non-list value gives
                // an empty list. An empty list still lets the query run.
                val atUserList = (params?.get("AtList") as? List<*>)?.filterIsInstance<String>()
                    ?: emptyList()
                // The query runs only when both ids are present. If either is missing, nothing is
                // loaded and both tabs stay at their current lists.
                if (chatId != null && msgId != null) {
                    vm.queryData(chatId, msgId, atUserList)
                }
            }
        }
        // Keyed on Unit, the effect starts once when this branch enters composition. Because it
        // sits inside the isFirst() branch, its coroutine is cancelled if that branch stops being
        // composed.
        LaunchedEffect(Unit, block = queyData)
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Text(
                        text = LanguageUtils.getUiStringCommon(R.string.a_read_info),
                        fontWeight = FontWeight.Medium,
                        fontSize = 16.sp.scale()
                    )
                },
                navigationIcon = {
                    Image(
                        painter = painterResource(R.drawable.icon_navi_back_normal),
                        contentDescription = null,
                        modifier = Modifier
                            .size(40.dp.scale())
                            .clickable { navController.popBackStack() },
                        contentScale = ContentScale.FillBounds
                    )
                },
                actions = {},
                windowInsets = TopAppBarDefaults.windowInsets,
                colors = TopAppBarDefaults.topAppBarColors().copy(containerColor = localTheme.white),
                scrollBehavior = null,
            )
        },
        containerColor = localTheme.white,
        content = {
            Column(
                modifier =
                    Modifier
                        .fillMaxSize()
                        .padding(it)
                        .pointerInput(Unit) {
                            // Tapping anywhere in the content area clears focus from any focused
                            // input.
                            detectTapGestures(onTap = { manager.clearFocus() })
                        },
            ) {
                Spacer(modifier = Modifier.height(12.dp))
                // Titles are rebuilt on every recomposition from the current list sizes. For
                // example, 3 readers and 5 non-readers produce a_read_title filled with "3" and
                // a_unread_title filled with "5".
                val tabs = listOf(
                    LanguageUtils.getUiStringCommon(
                        R.string.a_read_title,
                        vm.readUserList.size.toString()
                    ),
                    LanguageUtils.getUiStringCommon(
                        R.string.a_unread_title,
                        vm.unReadUserList.size.toString()
                    ),
                )
                // The page count comes from the tab list, so it is 2 here. The pager and the tab
                // row therefore always agree on how many pages exist.
                val pagerState = rememberPagerState(pageCount = { tabs.size })
                val coroutineScope = rememberCoroutineScope()
                // The selected tab follows pagerState.currentPage. The indicator is a 2.dp bar in
                // localTheme.zise, 80% as wide as the current tab and centred at its bottom. The
                // default divider is replaced with an empty one.
                TabRow(
                    selectedTabIndex = pagerState.currentPage,
                    modifier = Modifier.padding(end = 0.dp),
                    containerColor = Color.White,
                    contentColor = Color.White,
                    indicator = { tabPositions ->
                        val currentTabPosition = tabPositions[pagerState.currentPage]
                        Spacer(
                            modifier =
                                Modifier
                                    .tabIndicatorOffset(currentTabPosition)
                                    .wrapContentSize(Alignment.BottomCenter, unbounded = false)
                                    .size(
                                        width = currentTabPosition.width * 0.8f,
                                        height = 2.dp,
                                    ).background(
                                        color = localTheme.zise,
                                        shape = RoundedCornerShape(1.dp),
                                    ),
                        )
                    },
                    divider = {
                    },
                    tabs = {
                        tabs.forEachIndexed { index, title ->
                            HaloTab(
                                selected = pagerState.currentPage == index,
                                onClick = {
                                    coroutineScope.launch {
                                        // animateScrollToPage suspends, so it is launched in the
                                        // composition-bound scope. That scope is cancelled if this
                                        // screen leaves composition.
                                        pagerState.animateScrollToPage(index)
                                    }
                                },
                                modifier = Modifier.padding(end = 0.dp),
                                text = {
                                    Text(
                                        text = title,
                                        fontSize = 14.sp.scale(),
                                    )
                                },
                                selectedContentColor = localTheme.zise,
                                unselectedContentColor = localTheme.fontT5,
                            )
                        }
                    },
                )
                HorizontalPager(
                    state = pagerState,
                    modifier = Modifier.fillMaxWidth(),
                ) { page ->
                    when (page) {
                        // Page order matches the tab order: page 0 is the read list and page 1 is
                        // the unread list.
                        0 -> {
                            TabReadContent(vm.readUserList, vm)
                        }

                        1 -> {
                            TabUnReadContent(vm.unReadUserList, vm)
                        }
                    }
                }

            }
        }
    )
}

/**
 * Lists the unread user ids in one rounded card on the theme background, using one lazy item per
 * id.
 */
@Composable
fun TabUnReadContent(data: List<String>, vm: UnReadListViewModel) {
    val localTheme = localTheme.current
    // The builder is remembered with data and vm as keys. It passes data.size - 1, the last index,
    // to each row so that only the first and last rows get rounded corners. An empty list yields
    // no items.
    val unReadListContent: LazyListScope.() -> Unit = remember(data, vm) {
        {
            data.forEachIndexed { index, it ->
                item {
                    UserItemView(it,index,data.size-1,vm)
                }

            }
        }
    }
    // The 16.dp padding is applied after the background, so the card sits inset inside the
    // coloured area.
    LazyColumn(modifier = Modifier
        .background(localTheme.background)
        .fillMaxSize()
        .padding(16.dp), content = unReadListContent)
}


/**
 * Same layout as the unread tab, but each ReadBean contributes only its user_id to the row.
 */
@Composable
fun TabReadContent(data: List<ReadBean>, vm: UnReadListViewModel) {
    val localTheme = localTheme.current
    // The builder is remembered with data and vm as keys. As in the unread tab, length is the last
    // index, so a list of 4 passes 3.
    val readListContent: LazyListScope.() -> Unit = remember(data, vm) {
        {
            data.forEachIndexed { index, it ->
                item {
                   UserItemView(it.user_id,index,data.size-1,vm)
                }

            }
        }
    }
    LazyColumn(modifier = Modifier
        .background(localTheme.background)
        .fillMaxSize()
        .padding(16.dp), content = readListContent)
}

/**
 * Draws one user row. Here length is the last index of the list, not its size. With 3 users
 * (length 2), row 0 rounds its top corners, row 2 rounds its bottom corners, and rows 0 and 1 draw
 * a divider. With a single user, index 0 equals length, so all four corners are rounded and no
 * divider is drawn.
 */
@Composable
fun UserItemView(userId: String, index:Int,length:Int,vm: UnReadListViewModel) {
    val localTheme = localTheme.current
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(
                localTheme.white,
                RoundedCornerShape(
                    topStart = if (index == 0) 10.dp else 0.dp,
                    topEnd = if (index == 0) 10.dp else 0.dp,
                    bottomEnd = if (index == length) 10.dp else 0.dp,
                    bottomStart = if (index == length) 10.dp else 0.dp,
                ),
            ).padding(horizontal = 16.dp).clickable{

            },
    ) {

        // Starts from the cached user and refreshes from the network; a failed fetch clears it.
        val userInfo by produceState<UserInfo?>(
            key1 = userId, initialValue = UserCache.get(userId)
        ) {
            // The producer runs again whenever userId changes. Until it finishes, the cached value
            // from UserCache is shown.
            value = try {
                UserUtils.getUserInfo(userId)
            } catch (e: Exception) {
                null
            }
        }
        // A deleted user renders an empty Box and no divider. The outer Column's background and
        // horizontal padding are still applied.
        if (UserUtils.isDelete(userInfo)) {
            Box() {  }
        } else {
            Row(
                modifier = Modifier.padding(top = 10.dp,bottom = 10.dp).fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically) {
                Box( contentAlignment = Alignment.TopStart) {
                    // When userInfo is null, the avatar gets empty avatar and colour strings and a
                    // null state. The name is still computed by UserUtils.getDisPlayName.
                    HaloImageView(
                        source =
                            ImageSource.Avatar(
                                avatar = userInfo?.avatar ?: "",
                                avatarColor = userInfo?.avatar_color ?: "",
                                name = UserUtils.getDisPlayName(userInfo),
                                showDestroy = false,
                                chatId = "",
                                state = userInfo?.state
                            ),
                        modifier =
                            Modifier
                                .size(36.dp.scale()),
                    )
                    // A user id found in the view model's at list gets a small badge: a 14.dp
                    // white circle holding a 12.dp icon, placed at the bottom-end corner of the
                    // avatar.
                    if (vm.atUserList.contains(userId)) {
                        Box(
                            modifier = Modifier.size(14.dp.scale())
                                .background(localTheme.white, shape = CircleShape)
                                .align(Alignment.BottomEnd)
                            ,
                            contentAlignment = Alignment.Center,
                        ) {
                            Image(
                                painter = painterResource(R.drawable.ic_chat_at2),
                                contentDescription = null,
                                modifier = Modifier.size(12.dp.scale()),

                                )
                        }
                    }
                }
                // The display name and username are stacked to the right of the avatar. Each is
                // limited to one line with an ellipsis and has 30.dp of end padding.
                Column {
                    Text(
                        text = UserUtils.getDisPlayName(userInfo),
                        modifier = Modifier.padding(start = 12.dp, end = 30.dp),
                        color = localTheme.fontColor,
                        fontSize = 14.sp.scale(),
                        fontWeight = FontWeight.SemiBold,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                    )
                    Spacer(modifier = Modifier.height(2.dp))
                    // The @username line appears only when the username is non-blank. A null
                    // userInfo also hides it, because the safe call yields null.
                    if(!userInfo?.username.isNullOrBlank()){
                        Text(
                            text = "@${userInfo?.username ?: ""}",
                            modifier = Modifier.padding(start = 12.dp,end = 30.dp),
                            color = localTheme.fontT3,
                            fontSize = 12.sp.scale(),
                            fontWeight = FontWeight.Medium,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                        )
                    }
                }
            }

            // Every row except the last gets a divider, inset 50.dp from the start.
            if (index != length) {
                HorizontalDivider(
                    modifier = Modifier.padding(start = 50.dp),
                    color = localTheme.halo_bg_secondary
                )
            }
        }
    }
}
