/*
 * Shows a full-height bottom sheet for picking group members, either one at a time or several in
 * multi-select mode, with a search field that filters the list. FromSelectDialogScreen creates a
 * SelectMsgMemberViewModel in a ViewModelStore of its own, so the model lives only as long as the
 * dialog. It copies its parameters into the model and loads members from the preloaded list or by
 * sending a SESSION intent. TopSelectMsgView switches modes and confirms, and SearchMsgView turns
 * typing into debounced search intents. The body shows search results when searchKey is non-blank
 * and the full member list otherwise, and the model's isMulti, selectUser and searchKey plus each
 * member's select flag decide what every part draws.
 */
package com.im.halochat.ui.compose.message.dialog

import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.res.painterResource
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.holix.android.bottomsheetdialog.compose.BottomSheetBehaviorProperties
import com.holix.android.bottomsheetdialog.compose.BottomSheetDialog
import com.holix.android.bottomsheetdialog.compose.BottomSheetDialogProperties
import com.holix.android.bottomsheetdialog.compose.NavigationBarProperties
import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.theme.haloSearch
import com.im.halochat.ui.compose.common.HaloImageView
import com.im.halochat.ui.compose.common.HaloSearchView
import com.im.halochat.ui.compose.common.ImageSource
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.pxToDp
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.ui.compose.message.bean.GroupMemberInfo
import com.im.halochat.ui.compose.search.viewmodel.SearchMsgIntent
import com.im.halochat.ui.compose.search.viewmodel.SelectMsgMemberViewModel
import com.im.halochat.utils.CommonUtils
import com.im.halochat.utils.HaloUtils
import com.im.halochat.utils.ScreenUtils
import com.im.halochat.utils.Tools
import com.im.halochat.utils.UserUtils

/**
 * In single mode a row tap sends a one-element list to onMembersSelected and closes the sheet; in
 * multi mode taps toggle members and the header confirm sends the model's selectUser. A non-null
 * preloadedMembers replaces the SESSION lookup for userId.
 */
@Composable
fun FromSelectDialogScreen(
    userId: String = HaloUtils.userId,
    isAddMember: Boolean = false,
    isSelectMember: Boolean = false,
    title: String = "",
    preloadedMembers: List<GroupMemberInfo>? = null,
    onDismiss: () -> Unit,
    onMembersSelected: (List<GroupMemberInfo>) -> Unit
) {
    // The store is remembered, so it is the same across recompositions; the owner object is
    // rebuilt on each pass but always returns this store, so viewModel() keeps handing back the
    // same instance.
    val dialogViewModelStore = remember { ViewModelStore() }
    val storeOwner = object : ViewModelStoreOwner {
        override val viewModelStore: ViewModelStore get() = dialogViewModelStore
    }
    val dialogViewModel: SelectMsgMemberViewModel = viewModel(storeOwner)
    // These assignments run on every recomposition, so the model always holds the latest
    // parameters before any child composable reads them.
    dialogViewModel.userId = userId
    dialogViewModel.isAddMember = isAddMember
    dialogViewModel.isSelectMember = isSelectMember
    dialogViewModel.title = title

    // Keyed on Unit, so it is set up once; clearing the store when the dialog leaves composition
    // clears the view model held in it instead of leaving it tied to the outer screen.
    DisposableEffect(Unit) {
        onDispose { dialogViewModelStore.clear() }
    }

    // Both heights are pixel values; they are converted with pxToDp below to pad the sheet clear
    // of the status bar and the navigation bar.
    val statusHeight = ScreenUtils.getStatusBarHeight(LocalContext.current)
    val dvHight = ScreenUtils.getBottomNavigationBarHeight(LocalContext.current)

    // Reading the collected state subscribes this composable, so each emission from uiStateFlow
    // recomposes the dialog and re-reads the model's lists.
    val baseUiStateTest by dialogViewModel.uiStateFlow.collectAsStateWithLifecycle()

    if (preloadedMembers != null) {
        // The isEmpty guard fills userList only once, so later recompositions do not append the
        // preloaded members again; an empty preloaded list leaves userList empty.
        if (dialogViewModel.userList.isEmpty()) {
            dialogViewModel.userList.addAll(preloadedMembers)
        }
    } else {
        baseUiStateTest.state
        // Keyed on userId, the SESSION intent is sent once per userId and again only if the caller
        // passes a different one.
        LaunchedEffect(userId) {
            dialogViewModel.sendUiIntent(SearchMsgIntent.SESSION(userId))
        }
    }

    // With edge-to-edge enabled, the sheet opens Expanded, and skipCollapsed makes a downward drag
    // hide it rather than stop at a half-height state.
    BottomSheetDialog(
        onDismissRequest = {
            onDismiss()
        },
        properties = BottomSheetDialogProperties(
            enableEdgeToEdge = true,
            navigationBarProperties = NavigationBarProperties(
                color = Color(0xE6FFFFFF),
            ),
            behaviorProperties = BottomSheetBehaviorProperties(
                state = BottomSheetBehaviorProperties.State.Expanded,
                isDraggable = true,
                skipCollapsed = true,
            ),
        )
    ) {
        // Because the sheet is edge-to-edge, the top padding equals the status bar height so the
        // rounded top starts below it.
        Surface(
            modifier = Modifier
                .padding(top = pxToDp(px = statusHeight))
                .fillMaxSize()
                .clip(shape = RoundedCornerShape(topStart = 20.dp, topEnd = 20.dp)),
        ) {
            // Bottom padding of the navigation bar height keeps the last rows above the system
            // navigation bar.
            Box(
                modifier = Modifier
                    .background(color = LocalTheme.current.background)
                    .padding(bottom = pxToDp(px = dvHight))
            ) {
                Column (Modifier.padding(bottom = 36.dp)){
                    TopSelectMsgView(
                        vm = dialogViewModel,
                        onClickDismiss = {
                            onDismiss()
                        },
                        onClick = {
                            if (dialogViewModel.isMulti.value) {
                                onMembersSelected(dialogViewModel.selectUser)
                                onDismiss()
                            } else {
                                dialogViewModel.changeMulti(true)
                            }
                        }
                    )
                    SearchMsgView(dialogViewModel)
                    // The chip strip appears only while multi-select is on and at least one member
                    // is chosen, so clearing the last chip hides it.
                    if (dialogViewModel.isMulti.value && dialogViewModel.selectUser.isNotEmpty()) {
                        LazyRow(modifier = Modifier.fillMaxWidth().padding(start = 14.dp, top = 12.dp, end = 14.dp)
                            .background(
                            color = LocalTheme.current.white,
                            shape = RoundedCornerShape(10.dp)).padding(12.dp)
                        ) {
                            // Each chip shows the avatar, "#" plus username and a close icon;
                            // tapping the icon removes that member from selectUser through the
                            // view model.
                            itemsIndexed(dialogViewModel.selectUser) { _, item ->
                                Row(
                                    verticalAlignment = Alignment.CenterVertically,
                                    modifier = Modifier.background(
                                        color = LocalTheme.current.white,
                                        shape = RoundedCornerShape(10.dp)
                                    )) {
                                        HaloImageView(
                                            source = ImageSource.Avatar(
                                                item.avatar,
                                                item.avatar_color ?: "",
                                                UserUtils.getDisPlayName(item),
                                                false,
                                                "",
                                                false,
                                                false,
                                                0L,
                                                item.state,
                                            ),
                                            modifier = Modifier.size(30.dp)
                                        )

                                    // Text
                                    Text(
                                        text = "#" + item.username,
                                        modifier = Modifier.padding(end = 6.dp, top = 4.dp),
                                        color = LocalTheme.current.fontColor,
                                        fontSize = scale(12.sp),
                                        fontWeight = FontWeight.W400,
                                        overflow = TextOverflow.Ellipsis,
                                        maxLines = 1
                                    )

                                    // Close Icon
                                    Image(
                                        painter = painterResource(R.drawable.ic_close),
                                        contentDescription = "",
                                        colorFilter = ColorFilter.tint(LocalTheme.current.fontT5),
                                        modifier = Modifier
                                            .padding(end = 14.dp)
                                            .padding(0.5.dp)
                                            .size(scale(12.dp))
                                            .clickable { dialogViewModel.removeSelectUser(item) }
                                    )
                                }
                                // Gap between neighbouring chips in the horizontal strip.
                                Spacer(modifier = Modifier.width(4.dp))
                            }
                        }
                    }
                    // A non-blank searchKey swaps the member list for localList; both branches
                    // share the same tap rules but differ in how the tapped item is found.
                    if (dialogViewModel.searchKey.isNotBlank()) {
                        // localList is captured here and also passed to SearchMsgResultView, so
                        // the position the row reports is an index into this same list.
                        val localList = dialogViewModel.localList
                        SearchMsgResultView(
                            searchResult = localList,
                            vm = dialogViewModel,
                            onclick = { item, position ->
                                if (dialogViewModel.isMulti.value) {
                                    // Flips the row's select flag and then mirrors it in
                                    // selectUser, e.g. tapping an unselected item at position 2
                                    // sets select to true and adds it, and a second tap clears it
                                    // and removes it.
                                    localList[position].select = !localList[position].select
                                    if (localList[position].select) {
                                        dialogViewModel.addSelectUser(localList[position])
                                    } else {
                                        dialogViewModel.removeSelectUser(localList[position])
                                    }
                                } else {
                                    // Single mode: the tapped member is delivered alone and the
                                    // dialog closes at once.
                                    onMembersSelected(mutableListOf(item))
                                    onDismiss()
                                }
                            }
                        )
                    } else {
                        SelectItemRow(
                            list = dialogViewModel.userList,
                            vm = dialogViewModel,
                            onclick = { item, position ->
                                if (dialogViewModel.isMulti.value) {
                                    // Same toggle as the search branch, applied to the item passed
                                    // in rather than looked up by position.
                                    item.select = !item.select
                                    if (item.select) {
                                        dialogViewModel.addSelectUser(item)
                                    } else {
                                        dialogViewModel.removeSelectUser(item)
                                    }
                                } else {
                                    onMembersSelected(mutableListOf(item))
                                    onDismiss()
                                }
                            }
                        )
                    }
                }
            }
        }
    }
}

/**
 * Draws search results as a lazy list, passing searchResult.size - 1 as the last index so the item
 * overload of SelectItemRow can round the first and last rows.
 */
@Composable
fun SearchMsgResultView(
    searchResult: List<GroupMemberInfo>,
    vm: SelectMsgMemberViewModel,
    onclick: (GroupMemberInfo, Int) -> Unit,
) {
    val listState = rememberLazyListState()
    // A Spacer with only top padding takes up 12.dp of height, separating the results from the
    // search field.
    Spacer(modifier = Modifier.padding(top = 12.dp))
    LazyColumn(
        modifier = Modifier.padding(bottom = 10.dp),
        state = listState,
    ) {
        itemsIndexed(searchResult) { index, groupMemberInfo ->
            SelectItemRow(groupMemberInfo, index, searchResult.size - 1, vm, onclick)
        }
    }
}

@Composable
fun SelectItemRow(
    item: GroupMemberInfo,
    index: Int,
    length: Int,
    vm: SelectMsgMemberViewModel,
    onclick: (GroupMemberInfo, Int) -> Unit,
) {
    Column(
        modifier = Modifier
            .padding(start = 14.dp, end = 14.dp)
            .background(
                color = LocalTheme.current.white,
                shape = RoundedCornerShape(
                    topStart = if (index == 0) {
                        10.dp
                    } else {
                        0.dp
                    },
                    topEnd = if (index == 0) {
                        10.dp
                    } else {
                        0.dp
                    },
                    bottomEnd = if (index == length) {
                        10.dp
                    } else {
                        0.dp
                    },
                    bottomStart = if (index == length) {
                        10.dp
                    } else {
                        0.dp
                    }
                )
            )
            .fillMaxWidth()
            .clickable {
                // The whole card is the click target and reports the item with its index in the
                // list that built this row.
                onclick(item, index)
            }
    ) {
        Row(
            modifier = Modifier
                .padding(top = 10.dp, bottom = 10.dp)
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Spacer(modifier = Modifier.padding(start = 14.dp))
            Log.e("HaloImageView", "HaloImageView-----" + vm.isMulti.value)
            // The checkbox is drawn only in multi mode; its drawable follows item.select and it is
            // drawn at half opacity when disEnable is set.
            if (vm.isMulti.value) {
                HaloImageView(
                    modifier = Modifier
                        .alpha(
                            if (item.disEnable) {
                                0.5f
                            } else {
                                1f
                            }
                        ),
                    source = ImageSource.DrawableRes(
                        if (item.select) {
                            R.drawable.ic_check_select
                        } else {
                            R.drawable.ic_check_unselect
                        }
                    )
                )
                Spacer(modifier = Modifier.padding(start = 14.dp))
            }
            // The avatar takes its color, display name and state from the member and fills in the
            // other Avatar parameters with fixed values.
            HaloImageView(
                source = ImageSource.Avatar(
                    item.avatar,
                    item.avatar_color ?: "",
                    UserUtils.getDisPlayName(item),
                    false,
                    "",
                    false,
                    false,
                    0L,
                    item.state,
                ),
                modifier = Modifier.size(scale(32.dp))
            )
            Column(
                modifier = Modifier
            ) {
                Row(
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Spacer(Modifier.width(6.dp))
                    // Members whose userId starts with "GN_" get a group-chat icon before the
                    // name.
                    if (item.userId.isNotEmpty() && item.userId.startsWith("GN_")) {
                        Image(
                            painter = painterResource(R.drawable.ic_group_chat),
                            contentDescription = LanguageUtils.getUiString(R.string.a_back),
                            modifier = Modifier
                                .size(scale(13.dp))
                        )
                    }
                    Spacer(Modifier.width(4.dp))
                    // The display name is built with the current searchKey so matching parts are
                    // highlighted; when the key is blank the whole name is passed through the same
                    // helper.
                    Text(
                        text = Tools.buildHighlightedText(
                            fullText = UserUtils.getDisPlayName(item),
                            keyword = vm.searchKey
                        ),
                        modifier = Modifier
                            .padding(end = 30.dp),
                        color = LocalTheme.current.fontColor,
                        fontSize = scale(14.sp),
                        fontWeight = FontWeight.W600,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                    )
                }
                Spacer(Modifier.height(2.dp))
                // The username line is shown only when username is neither null nor blank,
                // prefixed with "@" and highlighted with the same key.
                if (!item.username.isNullOrBlank()){
                    Text(
                        text = Tools.buildHighlightedText(
                            fullText = "@" + item.username,
                            keyword = vm.searchKey
                        ),
                        modifier = Modifier.padding(start = 6.dp,end = 30.dp),
                        color = LocalTheme.current.fontT3,
                        fontSize = scale(12.sp),
                        fontWeight = FontWeight.W500,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                    )
                }
            }
        }
        // The divider is inset 50.dp from the start so it lines up past the leading spacer and
        // avatar area instead of crossing the full row.
        HorizontalDivider(
            modifier = Modifier
                .padding(start = 50.dp),
            color = LocalTheme.current.halo_bg_secondary,
        )
    }
}

/**
 * Draws the full member list under a sticky section header and passes list.size - 1 as the last
 * index for corner rounding, so each row is drawn by the item overload above.
 */
@Composable
fun SelectItemRow(
    list: List<GroupMemberInfo>,
    vm: SelectMsgMemberViewModel,
    onclick: (GroupMemberInfo, Int) -> Unit,
) {
    LazyColumn(modifier = Modifier.padding(bottom = 10.dp)) {
        // The header stays pinned at the top while the members scroll, and its background color
        // hides the rows passing under it.
        stickyHeader {
            Box(
                modifier = Modifier
                    .background(color = LocalTheme.current.background)
                    .padding(start = 14.dp, top = 12.dp, bottom = 12.dp)
                    .fillMaxWidth()
            ) {
                Text(
                    modifier = Modifier.padding(start = 4.dp),
                    text = LanguageUtils.getUiString(R.string.a_member_group),
                    color = LocalTheme.current.fontColor,
                    fontSize = scale(13.sp),
                    fontWeight = FontWeight.W600
                )
            }
        }
        itemsIndexed(list) { index, groupMemberInfo ->
            SelectItemRow(groupMemberInfo, index, list.size - 1, vm, onclick)
        }
    }
}

/**
 * Header bar with three parts aligned in one Box: a left close or back button, a centered title
 * and a right mode or confirm action.
 */
@Composable
fun TopSelectMsgView(
    vm: SelectMsgMemberViewModel,
    onClickDismiss: () -> Unit,
    onClick: () -> Unit,
) {
    Box(modifier = Modifier
        .fillMaxWidth()
        .padding(16.dp)
    ) {
        Box(
            modifier = Modifier
                .align(Alignment.CenterStart)
                .clickable {
                    // While a search is active the left button acts as back: it clears searchKey
                    // and the input text and returns the body to the member list; otherwise it
                    // closes the dialog. The icon below follows the same condition.
                    if (vm.searchKey.isNotBlank()) {
                        vm.searchKey = ""
                        vm.clearInputText()
                        vm.changeToGroupMembers()
                    } else {
                        onClickDismiss()
                    }
                }) {
            Image(
                painter = painterResource(
                    id = if (vm.searchKey.isNotBlank()) {
                        R.drawable.ic_back
                    } else {
                        R.drawable.ic_close
                    }
                ),
                contentDescription = "",
                modifier = Modifier
                    .align(Alignment.CenterStart)
                    .size(scale(20.dp)),
                colorFilter = ColorFilter.tint(LocalTheme.current.fontT5)
            )
        }
        // Falls back to the filter_from string when no title was passed in.
        Text(
            text = vm.title.ifEmpty { vm.getUiString(R.string.filter_from) },
            modifier = Modifier.align(Alignment.Center),
            color = LocalTheme.current.fontColor,
            fontSize = scale(16.sp),
            fontWeight = FontWeight.W700
        )
        // The selected count is read during composition, and the click handler below uses this
        // captured value, which is refreshed on the next recomposition.
        val multi1 = vm.selectUser.size
        // Single mode shows the a_multi label; multi mode shows the a_selected_confirm label
        // filled with the selected count.
        Text(
            text = if (!vm.isMulti.value) {
                LanguageUtils.getUiString(R.string.a_multi)
            } else {
                LanguageUtils.getUiString(R.string.a_selected_confirm, multi1)
            },
            modifier = Modifier
                .align(Alignment.CenterEnd)
                .clickable {
                    // Single mode: tapping enters multi mode. Multi mode with selections: tapping
                    // confirms through onClick. Multi mode with zero selected: tapping leaves
                    // multi mode, so the same button also cancels.
                    if (!vm.isMulti.value) {
                        vm.changeMulti(true)
                    } else {
                        if (multi1 > 0) {
                            onClick()
                        } else {
                            vm.changeMulti(false)
                        }
                    }
                },
            color = if (vm.isSelectMember && multi1 > 0) {
                // Red wins whenever isSelectMember is set and the count is above zero, even in
                // single mode; otherwise zise is used for multi mode with selections or for single
                // mode, and fontT3 for multi mode with nothing selected.
                Color.Red
            } else if (vm.isMulti.value && multi1 > 0) {
                LocalTheme.current.zise
            } else if (!vm.isMulti.value) {
                LocalTheme.current.zise
            } else LocalTheme.current.fontT3,
            fontSize = 14.sp,
            fontWeight = FontWeight.W600
        )

    }
}

/**
 * Binds the search field to the view model: the typed text is stored at once, and searching goes
 * through a debounced action.
 */
@Composable
fun SearchMsgView(vm: SelectMsgMemberViewModel) {
    // Remembered so the same debounced function lives across recompositions and rapid keystrokes
    // collapse into one call; a non-empty text sends a SEARCH intent, and an empty text restores
    // the group member list instead of searching.
    val debouncedAction: (String) -> Unit = remember {
        CommonUtils.debounce(300) { res: String ->
            if (res.isNotEmpty()) {
                vm.sendUiIntent(SearchMsgIntent.SEARCH(res))
            } else {
                vm.changeToGroupMembers()
            }
        }
    }

    // onValueChange updates inputText right away so the field shows each keystroke, while the
    // search runs only through the debounced action; the keyboard search action sends the current
    // text through that same action.
    HaloSearchView(
        modifier = Modifier
            .padding(start = 16.dp, end = 16.dp)
            .height(scale(36.dp))
            .fillMaxWidth()
            .background(haloSearch, RoundedCornerShape(10.dp)),
        text = vm.inputText,
        textStyle = TextStyle(
            color = LocalTheme.current.fontColor,
            fontSize = scale(13.sp),
        ),
        onValueChange = {
            vm.updateInputText(it)
            debouncedAction(it.text)
        },
        onSearch = {
            debouncedAction(vm.inputText.text)
        },
    )
}
