/*
 * Renders a contacts screen: a top bar with a round search button, a grouped contact list loaded
 * through ContactsViewModel, and an alphabet index bar pinned to the right edge. ContactsScreen
 * owns sliderIndex, which the list and the index bar share. Tapping a letter stores that group's
 * position so the list scrolls to it, and the list sets it back to -1 once a scroll stops. Each
 * contact row can be swiped left to show a delete button. A map of swipe states keyed by user id
 * lets opening one row close the others, and dragging the list closes all of them. The delete
 * button opens a bottom dialog whose confirm action calls the view model's deleteContact.
 */
package com.im.halochat.ui.compose.user

import android.annotation.SuppressLint
import android.util.Log
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Surface
import androidx.compose.material.SwipeableState
import androidx.compose.material.rememberSwipeableState
import androidx.compose.material.swipeable
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.im.halochat.R
import com.im.halochat.extension.push
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.theme.ThemeManager
import com.im.halochat.ui.compose.common.BulletText
import com.im.halochat.ui.compose.common.CommonBottomCustomDialog
import com.im.halochat.ui.compose.common.CommonCell
import com.im.halochat.ui.compose.common.HaloImageView
import com.im.halochat.ui.compose.common.HaloTopBar
import com.im.halochat.ui.compose.common.ImageSource
import com.im.halochat.ui.compose.compositionLocal.localNavController
import com.im.halochat.ui.compose.compositionLocal.localTheme
import com.im.halochat.ui.compose.ext.notIndicationClick
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.ui.compose.message.bean.ContractUserBean
import com.im.halochat.ui.compose.message.bean.SearchUserInfoBean
import com.im.halochat.ui.compose.navhost.Destinations
import com.im.halochat.sdk.bean.UserInfo
import com.im.halochat.extension.pushWithObjects
import com.im.halochat.ui.compose.user.viewmodel.ContactsViewModel
import com.im.halochat.ui.compose.widget.AlphabetIndexBar
import com.im.halochat.utils.CommonUtils
import com.im.halochat.utils.HaloUtils
import com.im.halochat.utils.LogUtil
import com.im.halochat.utils.Tools
import com.im.halochat.utils.UserUtils
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * 联系人
 */
@SuppressLint("UnrememberedMutableState")
@Composable
fun ContactsScreen(
    model: ContactsViewModel = viewModel()
) {
    val navController = localNavController.current
    // Selected group position in model.contractList, or -1 when no letter is selected. The list
    // only scrolls for values of 0 or more, so -1 also means "do not scroll".
    val sliderIndex = remember { mutableIntStateOf(-1) }

    // The Unit key makes queryContract run once when the screen enters composition, not on every
    // recomposition. Nothing needs releasing, so onDispose is left empty.
    DisposableEffect(Unit) {
        model.queryContract()
        LogUtil.d("ContactsScreen","sss")
        onDispose {
        }
    }

    Scaffold(
        topBar = {
            HaloTopBar(
                title = LanguageUtils.getUiString(R.string.filter_searchByContacts),
                rightContent = {
                    Surface(
                        modifier = Modifier
                            .size(40.dp.scale())
                            .notIndicationClick {
                                navController.push(Destinations.SearchUserScreen.route)
                            },
                        shape = CircleShape, // 设置为圆形
                        color = localTheme.current.white, // 背景颜色
                        border = null, // 边框
                        elevation = 1.dp // 阴影效果（可选）
                    ) {
                        // The icon comes from ContactsScreenSlots, and the enclosing Surface
                        // supplies the circular white background and the click.
                        ContactsScreenSlots.addIcon()
                    }

                },
            )
        }
    ) { paddingValues ->
        Box(
            modifier = Modifier
                .padding(paddingValues)
                .background(localTheme.current.halo_bg_secondary)
        ) {
            // The list column is drawn first and the index bar after it inside the same Box, so
            // the bar overlays the list's right edge instead of taking width from it.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .background(MaterialTheme.colorScheme.background)
            ) {
                Spacer(modifier = Modifier.height(12.dp))
                // The list receives the current selection so it can scroll to it, and reports -1
                // through the callback when a scroll ends.
                ContractListWidget(sliderIndex.intValue, model) {
                    sliderIndex.intValue = it
                }
            }
            // selectIndex is passed positionally after the named modifier argument. The tap
            // callback writes the chosen group position into the shared state, which triggers the
            // list's scroll.
            ContractSliderBar(
                contractList = model.contractList,
                modifier = Modifier
                    .fillMaxHeight()
                    .align(Alignment.CenterEnd),
                sliderIndex.intValue
            ) {
                sliderIndex.intValue = it
            }
        }
    }

}

/**
 * Maps each group to its letter and converts a tapped letter back to its group position with
 * indexOf. With letters [A, B, D], tapping D yields 2. If a letter appears twice, the first group
 * wins. A letter that is not found yields -1, which the list treats as "no scroll".
 */
@Composable
fun ContractSliderBar(contractList: List<ContractUserBean>, modifier: Modifier, selectIndex: Int, onclick: (Int) -> Unit) {
    val characterList = contractList.map { it.char }
    AlphabetIndexBar(characterList, selectIndex, modifier) { char ->
        val index = characterList.indexOf(char)
        onclick(index)

    }
}

/**
 * Builds the scrolling list: a leading spacer, the top entry, one sticky letter header plus its
 * contact rows per group, and a backup notice footer. It also scrolls to the sliderIndex group and
 * hosts the delete confirmation dialog.
 */
@OptIn(ExperimentalMaterialApi::class, ExperimentalFoundationApi::class)
@Composable
fun ContractListWidget(sliderIndex: Int, vm: ContactsViewModel, scrollCallBack: (Int) -> Unit) {
    val navController = localNavController.current
    val listState = rememberLazyListState()
    val coroutineScope = rememberCoroutineScope()

    // Maps user_id to that row's swipe state. It is remembered for the widget's lifetime, filled
    // by registerState, and read by both the nested-scroll handler and the debounced close.
    val swipeList = remember {
        mutableMapOf<String, SwipeableState<Int>>()
    }
    // Attached to the LazyColumn as a nested-scroll parent, so its onPreScroll sees the list's own
    // drag deltas before they are applied. Each such delta closes every open row.
    val nestedScrollConnection = remember {
        object : NestedScrollConnection {
            override fun onPreScroll(
                available: Offset,
                source: NestedScrollSource
            ): Offset {
                // 当外部 LazyColumn 开始滚动时，关闭所有子项的菜单
                closeOtherItems(swipeList, coroutineScope, "")
                return Offset.Zero // 返回 Zero 以不影响外部滚动行为
            }
        }
    }
    // Wrapped in CommonUtils.debounce with 100 and remembered, so every row shares one instance. A
    // non-empty id closes all rows except that one. An empty id is ignored here, which keeps this
    // path from clearing the map.
    val closeOtherItemsDebounce = remember {
        CommonUtils.debounce<String>(100) {
            if (it.isNotEmpty()) {
                Log.e("SwipeToMenuView", "closeOtherItems: ------>${it}")
                closeOtherItems(swipeList, coroutineScope, it)
            }
        }
    }

    // Reading isScrollInProgress during composition makes this function recompose when a scroll
    // starts and again when it stops.
    val isScrolling = listState.isScrollInProgress  // 1. 首先标记一个状态的变量
    // The effect exists only while a scroll is in progress. When scrolling stops, this branch
    // leaves composition and onDispose runs. That resets the shared selection to -1 and lets the
    // index bar clear its highlight.
    if (isScrolling) {
        DisposableEffect(Unit) {
            onDispose {
                // Clear the index bar selection once scrolling stops
                scrollCallBack(-1)
            }
        }
    }

    // showDialog and selectedBean are written by a row's delete button and read by the dialog
    // below. The bean stays set after the dialog closes until another row replaces it.
    val showDialog = remember { mutableStateOf(false) }
    val selectedBean = remember { mutableStateOf<SearchUserInfoBean?>(null) }
    val mContext = LocalContext.current


    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .padding(start = 14.dp, end = 14.dp)
            .nestedScroll(nestedScrollConnection),
        state = listState
    ) {
        // The spacer (list index 0) and the top entry (index 1) come before any group. This is why
        // the scroll calculation below starts from 2.
        item {
            Spacer(
                Modifier
                    .height(12.dp)
            )
        }
        item(content = ContactsScreenSlots.topComposeViewItem)

        // Each group occupies users.size + 1 list slots: one sticky header plus one item per user.
        // The scroll target calculation depends on this count.
        vm.contractList.forEach { bean ->
            stickyHeader() {
                Text(
                    text = bean.char,
                    modifier = Modifier.padding(start = 4.dp),
                    color = localTheme.current.fontT5,
                    fontSize = 12.sp.scale()
                )
            }
            items(bean.users.size) { index ->
                val user = bean.users[index]
                // 0 means the row is closed and 1 means its delete menu is open. These values
                // match the anchors below.
                val itemState = rememberSwipeableState(initialValue = 0)
                val menuWidth = 72.dp.scale()
                // The open anchor is the menu width in pixels, negated so the row slides left. For
                // a 72dp width at density 3.0, the row opens at -216px.
                val menuWidthPx = with(LocalDensity.current) { menuWidth.toPx() }
                // Track the swipe state of this row so the others can be closed
                LaunchedEffect(user.user_id) {
                    // Keyed by user_id, so this reruns only when the row's id changes. A later
                    // registration for the same id replaces the earlier state in the map.
                    registerState(swipeList, user.user_id, itemState)
                }
                // Opening this row closes the menus of the other rows
                LaunchedEffect(itemState.targetValue) {
                    // Watching targetValue rather than currentValue starts closing the other rows
                    // as soon as this row heads toward open, not only after it settles.
                    if (itemState.targetValue != 0) {
                        closeOtherItemsDebounce(user.user_id)
                    }
                }
                // Two layers share this swipeable Box. The delete menu is laid out first, and the
                // contact content is drawn on top, shifted by the swipe offset to uncover it.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .swipeable(
                            state = itemState,
                            anchors = mapOf(0f to 0, -menuWidthPx to 1),
                            orientation = Orientation.Horizontal
                        )
                ) {
                    // matchParentSize gives the menu layer the row's height without affecting the
                    // row's own measurement. The red button sits at the end, hidden under the
                    // content until the row is swiped.
                    Box(
                        modifier = Modifier.matchParentSize(),
                        contentAlignment = Alignment.CenterEnd
                    ) {
                        Box(
                            modifier = Modifier
                                .width(menuWidth)
                                .fillMaxHeight()
                                .background(localTheme.current.fontRed)
                                .clickable {
                                    // The close animation runs in its own coroutine, so the user
                                    // is selected and the dialog opens without waiting for the row
                                    // to slide back.
                                    coroutineScope.launch {
                                        itemState.animateTo(0)
                                    }
                                    selectedBean.value = user
                                    showDialog.value = true
                                },
                            contentAlignment = Alignment.Center
                        ) {
                            Text(
                                text = LanguageUtils.getUiString(R.string.a_delete_contact),
                                color = Color.White,
                                fontSize = 12.sp.scale(),
                                textAlign = TextAlign.Center
                            )
                        }
                    }
                    Box(
                        modifier = Modifier.offset {
                            // The offset lambda reads the swipe offset during placement. The pixel
                            // value is rounded because IntOffset takes whole pixels.
                            IntOffset(itemState.offset.value.roundToInt(), 0)
                        }
                    ) {
                        // Passing the group's last index lets the row round its top corners when
                        // it is first in the group and its bottom corners when it is last.
                        ContractMeItemView(
                            user,
                            index,
                            bean.users.size - 1,
                            vm
                        ) { _, _ ->
                            // A row opens that contact's profile (UserDetail/{id} is no registered route).
                            if (!UserUtils.showFail(user)) {
                                // The route receives a UserInfo built from the row's avatar,
                                // colour, name, id and state. It is passed as an object under the
                                // key "UserInfo", not as route text.
                                navController.pushWithObjects(
                                    Destinations.UserScreenScreen.route, mapOf(
                                        "UserInfo" to UserInfo(
                                            avatar = user.avatar,
                                            avatar_color = user.avatar_color,
                                            name = user.name,
                                            user_id = user.user_id,
                                            state = user.state
                                        )
                                    )
                                )
                            }
                        }
                    }
                }
            }

        }
        // The footer after all groups shows a backup notice. Whether it offers a link depends on
        // whether contacts are already backed up.
        item {
            Row(
                Modifier
                    .fillMaxWidth()
                    .padding(start = 4.dp, top = 14.dp, bottom = 20.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                Box(
                    modifier = Modifier
                        .padding(top = 2.dp)
                ) {

                    Image(
                        painter = painterResource(R.drawable.icon_backup_contacts),
                        contentDescription = "Icon",
                        modifier = Modifier
                            .size(16.dp.scale())
                    )
                }

                Spacer(
                    Modifier
                        .width(2.dp.scale())
                )
                // When contacts are backed up, the notice has an empty action text and a no-op
                // click. Otherwise its action text leads to the sync backup screen.
                if (HaloUtils.isBackUpContacts()){
                    BulletText(
                        LanguageUtils.getUiString(R.string.a_extracted_your_contacts_are_stored_local_574712),
                        localTheme.current.fontT5,
                        11,
                        false,
                        ""
                    ) {
                    }
                }else{
                    BulletText(
                        LanguageUtils.getUiString(R.string.a_extracted_your_contacts_are_stored_local_574712),
                        localTheme.current.fontT5,
                        11,
                        false,
                        LanguageUtils.getUiString(R.string.a_settings_sync_backup)
                    ) {
                        navController.push(Destinations.SynBackUpScreen.route)
                    }
                }
            }
        }

        // 滚动到指定索引位置
        coroutineScope.launch {
            // Counts the slots of every group before the selected one. With groups A (3 users) and
            // B (2 users), selecting index 2 gives 2 + (3+1) + (2+1) = 9. That is the third
            // group's sticky header: index 2 is A's header, indexes 3 to 5 are A's rows, 6 is B's
            // header, and 7 to 8 are B's rows.
            if (sliderIndex >= 0) {
                val itemIndex = 2 + vm.contractList.take(sliderIndex).sumOf { it.users.size + 1 }
                listState.scrollToItem(itemIndex)
            }
        }
    }

    // The dialog shows the selected contact's avatar, falling back to empty strings when no bean
    // is selected, followed by a confirm prompt, a sync-delete notice and the delete action.
    if (showDialog.value) {
        CommonBottomCustomDialog(
            onDismissRequest = { showDialog.value = false },
        ) {
            Column(
                Modifier
                    .wrapContentHeight()
                    .background(Color.White, RoundedCornerShape(10.dp))
                    .notIndicationClick {

                    },
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Spacer(
                    Modifier.height(16.dp)
                )
                HaloImageView(
                    source = ImageSource.Avatar(
                        avatar = selectedBean.value?.avatar ?: "",
                        avatarColor = selectedBean.value?.avatar_color ?: "",
                        name = selectedBean.value?.name ?: "",
                        state = selectedBean.value?.state,
                    ),
                    modifier = Modifier.size(56.dp.scale())
                )
                Spacer(
                    Modifier.height(12.dp)
                )
                Row(
                    Modifier,
                    verticalAlignment = Alignment.CenterVertically
                ){
                    Text(
                        text = LanguageUtils.getUiString(R.string.a_extracted_confirm_deletion_of_this_conta),
                        modifier = Modifier
                            .padding(horizontal = 14.dp),
                        fontSize = 14.sp,
                        fontWeight = FontWeight.W600,
                        textAlign = TextAlign.Center
                    )
                }
                Spacer(
                    Modifier.height(8.dp)
                )
                // The check icon is drawn at 0.4 alpha and has no click handler here, so this row
                // is display only.
                Row(
                    Modifier,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Image(
                        painter = painterResource(id = R.drawable.ic_check_select),
                        contentDescription = null,
                        modifier = Modifier
                            .size(14.dp)
                            .alpha(0.4f)
                    )
                    Spacer(
                        Modifier.width(4.dp)
                    )
                    Text(
                        text = LanguageUtils.getUiString(R.string.a_extracted_delete_backups_synchronously),
                        color = localTheme.current.fontT5,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.W500
                    )
                }

                Spacer(
                    Modifier.height(16.dp)
                )
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(1.dp)
                        .background(localTheme.current.chatDivider)
                )

                // The dialog is hidden before deleteContact is called with the context and the
                // selected bean. The bean is nullable and is passed through unchanged.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 16.dp)
                        .clickable {
                            showDialog.value = false
                            vm.deleteContact(mContext, selectedBean.value)
                        },
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = LanguageUtils.getUiString(R.string.a_delete_contact),
                        color = localTheme.current.fontRed,
                        fontSize = 16.sp.scale(),
                        fontWeight = FontWeight.W500
                    )
                }
            }

        }
    }
}


/**
 * Launches animateTo(0) for every registered row other than excludeUserId whose target is not
 * already closed. A blank excludeUserId leaves no row excluded unless a key is itself blank. In
 * that case the map is also emptied after the animations are launched. The launched coroutines
 * keep their own state references, so clearing the map does not stop them.
 */
@OptIn(ExperimentalMaterialApi::class)
internal fun closeOtherItems(
    swipeList: MutableMap<String, SwipeableState<Int>>,
    coroutineScope: CoroutineScope,
    excludeUserId: String
) {
    swipeList.forEach { (userId, itemState) ->
        if (userId != excludeUserId && itemState.targetValue != 0) {
            Log.e("SwipeToMenuView", "------>${userId}")
            coroutineScope.launch {
                itemState.animateTo(0)

            }
        }
    }
    if (excludeUserId.isBlank()){
        swipeList.clear()
    }
}

/**
 * Stores the row's swipe state under its user id, replacing any earlier entry for that id.
 */
@OptIn(ExperimentalMaterialApi::class)
internal fun registerState(
    swipeList: MutableMap<String, SwipeableState<Int>>,
    userId: String,
    itemState: SwipeableState<Int>
) {
    swipeList[userId] = itemState

}


/**
 * Draws one contact row whose corner radius depends on its position in the group. Index 0 rounds
 * the top, index == length rounds the bottom, and a single-row group (length 0) rounds all four
 * corners. A click is forwarded only when UserUtils.showFail is false for the bean. The avatar
 * receives that same showFail flag.
 */
@Composable
fun ContractMeItemView(bean: SearchUserInfoBean,index : Int,length : Int ,vm : ContactsViewModel,onclick : (Int,SearchUserInfoBean) -> Unit) {
    Column(
        modifier = Modifier
            .background(
                localTheme.current.white,
                RoundedCornerShape(
                    topStart = if (index == 0) 10.dp else 0.dp,
                    topEnd = if (index == 0) 10.dp else 0.dp,
                    bottomStart = if (index == length) 10.dp else 0.dp,
                    bottomEnd = if (index == length) 10.dp else 0.dp
                )
            )
            .fillMaxWidth()
            .clickable {
                if (!UserUtils.showFail(bean)){
                    onclick(index,bean)
                }
            }
    ) {
        Row(
            Modifier
                .padding(start = 12.dp, top = 12.dp, bottom = 12.dp)
                .fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            val imageSource = ImageSource.Avatar(
                avatar = bean.avatar,
                avatarColor = bean.avatar_color ?: "",
                name = bean.name,
                showDestroy = false,
                chatId = "",
                showFail = UserUtils.showFail(bean),
                state = bean.state
            )
            HaloImageView(
                source = imageSource,
                modifier = Modifier.size(36.dp.scale())
            )
            Column() {
                Text(
                    UserUtils.getDisPlayName(bean),
                    modifier = Modifier
                        .padding(horizontal = 10.dp),
                    color = localTheme.current.fontColor,
                    fontSize = 14.sp.scale(),
                    fontWeight = FontWeight.W600,
                    overflow = TextOverflow.Ellipsis,
                    softWrap = false,
                    maxLines = 1
                )
                Spacer(modifier = Modifier.height(2.dp))
                Text(
                    "@${bean.username}",
                    modifier = Modifier.padding(horizontal = 10.dp),
                    color = localTheme.current.fontT3,
                    fontSize = 12.sp.scale(),
                    fontWeight = FontWeight.W500,
                    overflow = TextOverflow.Ellipsis,
                    softWrap = false,
                    maxLines = 1
                )
            }
        }
        // Every row except the group's last gets a divider. The 50dp start inset keeps the divider
        // clear of the avatar column.
        if (index != length) {
            HorizontalDivider(
                modifier = Modifier.padding(start = 50.dp),
                color = localTheme.current.halo_bg_secondary
            )
        }
    }
}

/**
 * Uses the same row layout as ContractMeItemView but without a background or click handling. The
 * name is built by Tools.buildRemarkName from the display name, remark names and name. The
 * username line is shown only when the username is not blank.
 */
@Composable
fun ContractItemView(bean: SearchUserInfoBean,index : Int,length : Int) {
    Column(
        modifier = Modifier.fillMaxWidth()
    ) {
        Row(
            Modifier
                .padding(start = 12.dp, top = 12.dp, bottom = 12.dp)
                .fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            val imageSource = ImageSource.Avatar(
                avatar = bean.avatar,
                avatarColor = bean.avatar_color ?: "",
                name = bean.name,
                showDestroy = false,
                chatId = "",
                showFail = UserUtils.showFail(bean),
                state = bean.state
            )
            HaloImageView(
                source = imageSource,
                modifier = Modifier.size(36.dp.scale())
            )
            Column() {
                Text(
                    Tools.buildRemarkName(
                        UserUtils.getDisPlayName(bean),
                        remarkTextColor = localTheme.current.fontT5,
                        remarkFirstName = bean.remark_first_name,
                        remarkLastName = bean.remark_last_name,
                        name = bean.name
                    ),
                    modifier = Modifier
                        .padding(horizontal = 10.dp),
                    fontSize = 14.sp.scale(),
                    fontWeight = FontWeight.W600,
                    overflow = TextOverflow.Ellipsis,
                    softWrap = false,
                    maxLines = 1
                )
                Spacer(modifier = Modifier.height(2.dp))
                if (bean.username.isNotBlank()) {
                    Text(
                        "@${bean.username}",
                        modifier = Modifier.padding(horizontal = 10.dp),
                        color = localTheme.current.fontT5,
                        fontSize = 12.sp.scale(),
                        fontWeight = FontWeight.W500,
                        overflow = TextOverflow.Ellipsis,
                        softWrap = false,
                        maxLines = 1
                    )
                }
            }
        }
        if (index != length) {
            HorizontalDivider(
                modifier = Modifier.padding(start = 50.dp),
                color = localTheme.current.halo_bg_secondary
            )
        }
    }
}

/**
 * Renders the list's top entry as a white rounded card holding one cell that opens the group chat
 * list screen. The trailing 8dp spacer sits inside the card, below the cell.
 */
@Composable
fun TopComposeView() {
    val theme by ThemeManager.themeState.collectAsState()
    val navController = localNavController.current
    Column() {
        Column(Modifier
            .fillMaxWidth()
            .background(Color(0xFFFFFFFF), RoundedCornerShape(10.dp))) {
            CommonCell(
                title = LanguageUtils.getUiString(R.string.chat_groupChat),
                leftImage = painterResource(id = R.drawable.ic_group_chat),
                onClick = {
                    navController.push(Destinations.MyGroupListScreen.route)
                }
            )
            Spacer(Modifier.height(8.dp))
        }

    }
}
