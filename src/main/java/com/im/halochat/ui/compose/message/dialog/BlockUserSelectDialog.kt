/*
 * Shows a full-height bottom sheet for picking a user to block. It is backed by a
 * BlockUserSelectViewModel held in a store the dialog owns and clears when it leaves composition.
 * The view model is loaded once on entry, and its searchKey, currentTab, chatList, contactList and
 * search results decide what the body shows. A non-empty search key shows sectioned results;
 * otherwise a glass tab switcher toggles between the private-chat list and the letter-grouped
 * contact list. The contact list adds an alphabet index bar that shares one LazyListState with the
 * list. Every row is a BlockItemRow and reports its GroupMemberInfo through onSelect; the dialog
 * does not close itself on selection.
 */
package com.im.halochat.ui.compose.message.dialog

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import com.holix.android.bottomsheetdialog.compose.BottomSheetBehaviorProperties
import com.holix.android.bottomsheetdialog.compose.BottomSheetDialog
import com.holix.android.bottomsheetdialog.compose.BottomSheetDialogProperties
import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.common.HaloImageView
import com.im.halochat.ui.compose.common.HaloSearchView
import com.im.halochat.ui.compose.common.ImageSource
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.pxToDp
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.ui.compose.message.bean.GroupMemberInfo
import com.im.halochat.ui.compose.message.dialog.viewmodel.BlockTab
import com.im.halochat.ui.compose.message.dialog.viewmodel.BlockUserSelectViewModel
import com.im.halochat.ui.compose.widget.AlphabetIndexBar
import com.im.halochat.ui.compose.widget.GlassyTabSwitcher
import com.im.halochat.utils.ScreenUtils
import com.im.halochat.utils.Tools
import com.im.halochat.utils.UserUtils
import kotlinx.coroutines.launch

/**
 * Hosts the whole picker. onDismiss is wired to both the sheet's dismiss request and the header
 * close button; onSelect is passed unchanged to every list, so closing after a pick is up to the
 * caller.
 */
@Composable
fun BlockUserSelectDialog(
    onDismiss: () -> Unit,
    onSelect: (GroupMemberInfo) -> Unit
) {
    // Remembered so the same store survives recompositions; the owner object below is rebuilt each
    // time but always returns this store, so viewModel() keeps finding the same instance here
    // rather than in the surrounding LocalViewModelStoreOwner.
    val dialogViewModelStore = remember { ViewModelStore() }
    val owner =
        object : ViewModelStoreOwner {
            override val viewModelStore: ViewModelStore
                get() = dialogViewModelStore
        }
    // Created in the dialog's own store on first composition, so each time the dialog enters
    // composition again it starts with a fresh view model.
    val viewModel: BlockUserSelectViewModel =
        viewModel(
            viewModelStoreOwner = owner
        )
    
    // Clearing the store when the dialog leaves composition clears the view model it holds, ending
    // its lifetime together with the dialog.
    DisposableEffect(Unit) {
        onDispose { dialogViewModelStore.clear() }
    }

    val theme = LocalTheme.current
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    val listState = rememberLazyListState()

    // Keyed on Unit, so loadData runs once each time the dialog enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        viewModel.loadData()
    }

    // Both heights are raw pixels from ScreenUtils and are converted with pxToDp where used; the
    // sheet is edge-to-edge and draws under the system bars, so these insets are applied by hand.
    val statusBarHeight = ScreenUtils.getStatusBarHeight(context)
    val navigationBarHeight = ScreenUtils.getBottomNavigationBarHeight(context)

    // Tracks the group letter at the top of the contact list. remember is keyed on the contactList
    // reference, so a new list rebuilds the derived state, and derivedStateOf re-evaluates when
    // firstVisibleItemIndex changes. It adds users.size + 1 per group to a running count and
    // returns the char of the first group whose count exceeds the first visible index, or an empty
    // string if none does. Example: groups A with 2 users and B with 3, first visible index 4: A
    // reaches 3, which does not exceed 4; B reaches 7, so the result is B.
    val currentIndexLetter by remember(viewModel.contactList) {
        derivedStateOf {
            val firstIndex = listState.firstVisibleItemIndex
            var index = 0
            var letter = ""
            for (item in viewModel.contactList) {
                index += item.users.size + 1
                if (firstIndex < index) {
                    letter = item.char
                    break
                }
            }
            letter
        }
    }

    // Opened fully expanded with dragging off and the collapsed state skipped, so the user cannot
    // drag it down; it goes away through onDismissRequest or the header's close button.
    BottomSheetDialog(
        onDismissRequest = onDismiss,
        properties = BottomSheetDialogProperties(
            enableEdgeToEdge = true,
            behaviorProperties = BottomSheetBehaviorProperties(
                state = BottomSheetBehaviorProperties.State.Expanded,
                isDraggable = false,
                skipCollapsed = true,
            )
        )
    ) {
        // Leaves the status bar height plus a scaled 20dp gap above the sheet and rounds only the
        // top corners.
        Surface(
            modifier = Modifier
                .fillMaxSize()
                .padding(top = statusBarHeight.pxToDp() + 20.dp.scale())
                .clip(RoundedCornerShape(topStart = 32.dp, topEnd = 32.dp))
        ) {
            Box(modifier = Modifier.fillMaxSize()
                .background(theme.background)
            ) {
                // Bottom padding keeps the content above the navigation bar, which the
                // edge-to-edge sheet would otherwise overlap.
                Column(
                    modifier = Modifier.fillMaxSize()
                        .padding(bottom = navigationBarHeight.pxToDp())
                ) {
                    BlockHeader(
                        title = LanguageUtils.getUiString(R.string.a_block_user),
                        onClose = onDismiss
                    )

                    // The bar shows viewModel.inputText while every edit goes to onSearchUpdate;
                    // the branch below reads searchKey, a separate field, to decide whether
                    // results are shown.
                    BlockSearchBar(
                        text = viewModel.inputText,
                        onValueChange = { viewModel.onSearchUpdate(it) }
                    )

                    // weight(1f) gives the list area all height left after the header and search
                    // bar, so the bottom overlay and the index bar are placed within it.
                    Box(
                        modifier = Modifier
                            .weight(1f)
                    ) {
                        // Search takes priority: while searchKey is non-empty, the tab lists, the
                        // tab switcher and the alphabet bar are not composed at all.
                        if (viewModel.searchKey.isNotEmpty()) {
                            BlockSearchResultList(
                                viewModel = viewModel,
                                onSelect = onSelect
                            )
                        } else {
                            if (viewModel.currentTab == BlockTab.CHATS) {
                                BlockChatList(
                                    viewModel = viewModel,
                                    onSelect = onSelect
                                )
                            } else {
                                BlockContactList(
                                    viewModel = viewModel,
                                    listState = listState,
                                    onSelect = onSelect
                                )
                            }

                            // The tab switcher sits in an overlay drawn over the bottom of the
                            // list, fading from transparent to the theme background. Each list
                            // ends with a 100dp spacer, which leaves room to scroll its last rows
                            // up from under this overlay. tabScale is used only as the overlay's
                            // top padding.
                            val tabScale = 60.dp
                            Box(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .align(Alignment.BottomCenter)
                                    .background(
                                        Brush.verticalGradient(
                                            0f to Color.Transparent,
                                            0.5f to theme.background.copy(alpha = 0.7f),
                                            1f to theme.background
                                        )
                                    )
                                    .padding(top = tabScale.scale())
                                    .padding(bottom = 32.dp.scale()),
                                contentAlignment = Alignment.Center
                            ) {
                                // Selecting a tab writes currentTab straight into the view model,
                                // which switches the list shown above on the next recomposition.
                                GlassyTabSwitcher(
                                    tabs = listOf(BlockTab.CHATS, BlockTab.CONTACTS),
                                    selectedTab = viewModel.currentTab,
                                    onTabSelected = { viewModel.currentTab = it },
                                    labelExtractor = {
                                        if (it == BlockTab.CHATS) LanguageUtils.getUiStringCommon(R.string.a_chats) else LanguageUtils.getUiStringCommon(R.string.filter_searchByContacts)
                                    }
                                )
                            }

                            // The index bar appears only on the contacts tab and only when there
                            // are groups. Its highlighted position is the index of
                            // currentIndexLetter among the letters; an empty letter, or one not
                            // present, gives -1.
                            if (viewModel.currentTab == BlockTab.CONTACTS) {
                                val letters = viewModel.contactList.map { it.char }
                                if (letters.isNotEmpty()) {
                                    AlphabetIndexBar(
                                        letters,
                                        letters.indexOf(currentIndexLetter),
                                        Modifier
                                            .align(Alignment.CenterEnd)
                                            .padding(end = 8.dp)
                                    ) { letter ->
                                        scope.launch {
                                            // On a letter tap, finds that letter's group and
                                            // scrolls to its header. The loop yields lazyIndex = 2
                                            // × group index, so the third group (index 2) scrolls
                                            // to item 4; an unknown letter does nothing.
                                            // animateScrollToItem suspends, hence the coroutine
                                            // launched from scope.
                                            val index = viewModel.contactList.indexOfFirst { it.char == letter }
                                            if (index != -1) {
                                                // Calculate actual index in LazyColumn (each group has 1 header + 1 card item)
                                                var lazyIndex = 0
                                                for (i in 0 until index) {
                                                    lazyIndex += 2
                                                }
                                                listState.animateScrollToItem(lazyIndex)
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }


}

/**
 * Draws a fixed-height title bar: a round white close button pinned to the start, and the title
 * centred across the bar's width independently of the button.
 */
@Composable
fun BlockHeader(
    title: String,
    onClose: () -> Unit
) {
    val theme = LocalTheme.current

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(56.dp.scale())
            .padding(horizontal = 16.dp.scale()),
        contentAlignment = Alignment.Center
    ) {

        Box(
            modifier = Modifier
                .align(Alignment.CenterStart)
                .size(40.dp.scale())
                .shadow(2.dp, CircleShape)
                .clip(CircleShape)
                .background(Color.White)
                .clickable { onClose() },
            contentAlignment = Alignment.Center
        ) {
            HaloImageView(
                source = ImageSource.DrawableRes(R.drawable.ic_close),
                modifier = Modifier.size(24.dp.scale())
            )
        }

        Text(
            text = title,
            style = TextStyle(
                color = theme.fontT1,
                fontSize = 17.sp.scale(),
                fontWeight = FontWeight.W700
            )
        )
    }
}

/**
 * Wraps HaloSearchView in a grey pill. Both the keyboard search action and each edit go to
 * onValueChange; the search action resends the current text unchanged.
 */
@Composable
fun BlockSearchBar(
    text: TextFieldValue,
    onValueChange: (TextFieldValue) -> Unit,
) {
    Box(
        modifier = Modifier
            .padding(horizontal = 16.dp.scale(), vertical = 8.dp.scale()),
        contentAlignment = Alignment.TopStart
    ) {
        val theme = LocalTheme.current
        HaloSearchView(
            text = text,
            modifier = Modifier
                .fillMaxWidth()
                .height(44.dp.scale())
                .clip(RoundedCornerShape(22.dp.scale()))
                .background(Color(0xFFF1F1F1)),
            textStyle = TextStyle(
                color = theme.fontColor,
                fontSize = 14.sp.scale(),
            ),
            onSearch = {
                onValueChange(text)
            },
            onValueChange = {
                onValueChange(it)
            }
        )
    }
}

/**
 * Lists every chat from viewModel.chatList as three lazy items: a caption, one white card holding
 * all rows in a plain Column, and a bottom spacer. Because the rows sit inside one item, the whole
 * card is composed at once rather than row by row.
 */
@Composable
fun BlockChatList(
    viewModel: BlockUserSelectViewModel,
    onSelect: (GroupMemberInfo) -> Unit
) {
    val theme = LocalTheme.current
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(horizontal = 16.dp, vertical = 8.dp)
    ) {
        item {
            Text(
                text = LanguageUtils.getUiString(R.string.a_all_private_chats),
                modifier = Modifier
                    .padding(start = 8.dp, top = 8.dp, bottom = 12.dp),
                style = TextStyle(
                    fontSize = 14.sp.scale(),
                    color = theme.fontT3
                )
            )
        }
        item {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(24.dp.scale()))
                    .background(Color.White),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                viewModel.chatList.forEachIndexed { index, session ->
                    val info = session
                    // Converts each chat into the GroupMemberInfo that the rows and onSelect use:
                    // top-level avatar, colour and name, user fields from user_info, and chat_id,
                    // with every null replaced by an empty string.
                    val member = GroupMemberInfo(
                        avatar = info.avatar ?: "",
                        avatar_color = info.avatar_color ?: "",
                        name = info.name ?: "",
                        userId = info.user_info?.user_id ?: "",
                        username = info.user_info?.username ?: "",
                        first_name = info.user_info?.first_name ?: "",
                        last_name = info.user_info?.last_name ?: "",
                        remark_first_name = info.user_info?.remark_first_name ?: "",
                        remark_last_name = info.user_info?.remark_last_name ?: "",
                        chat_id = info.chat_id ?: "",
                    )

                    BlockItemRow(
                        member,
                        onClick = onSelect
                    )

                    // Dividers go between rows only, so n rows get n - 1 dividers and a single row
                    // gets none.
                    if (index < viewModel.chatList.size - 1) {
                        HorizontalDivider(
                            modifier = Modifier.padding(start = 72.dp),
                            thickness = 0.5f.dp,
                            color = theme.chatDivider
                        )
                    }
                }
            }
        }

        item {
            Spacer(modifier = Modifier.height(100.dp))
        }
    }
}

/**
 * Uses the listState owned by the dialog, so the dialog can read the scroll position for the index
 * letter and scroll on index-bar taps. Each group in contactList becomes exactly two lazy items, a
 * letter header and one card with all its users, and a final spacer follows. The index-bar scroll
 * relies on this two-items-per-group layout.
 */
@Composable
fun BlockContactList(
    viewModel: BlockUserSelectViewModel,
    listState: LazyListState,
    onSelect: (GroupMemberInfo) -> Unit
) {
    val theme = LocalTheme.current
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        state = listState,
        contentPadding = PaddingValues(horizontal = 16.dp, vertical = 8.dp)
    ) {
        viewModel.contactList.forEach { item ->
            item {
                Text(
                    text = item.char,
                    modifier = Modifier
                        .padding(horizontal = 4.dp, vertical = 8.dp),
                    style = TextStyle(
                        fontSize = 13.sp.scale(),
                        color = theme.fontT3
                    )
                )
            }

            item {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(24.dp.scale()))
                        .background(Color.White),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // Contact rows ask BlockItemRow for the remark-bracket name form; no search
                    // key is passed, so nothing is highlighted.
                    item.users.forEachIndexed { index, info ->
                        BlockItemRow(
                            item = info,
                            onClick = onSelect,
                            showRemarkBracket = true
                        )

                        if (index < item.users.size - 1) {
                            HorizontalDivider(
                                modifier = Modifier.padding(start = 72.dp),
                                thickness = 0.5f.dp,
                                color = theme.chatDivider
                            )
                        }
                    }
                }
            }
        }

        item {
            Spacer(modifier = Modifier.height(100.dp))
        }
    }
}

/**
 * Shows search results grouped into sections, or the empty view when both the chat and the contact
 * result lists are empty.
 */
@Composable
fun BlockSearchResultList(
    viewModel: BlockUserSelectViewModel,
    onSelect: (GroupMemberInfo) -> Unit
) {

    val theme = LocalTheme.current
    if (viewModel.searchChatResults.isEmpty() && viewModel.searchContactResults.isEmpty()) {
        BlockEmptySearch(modifier = Modifier.fillMaxSize())
        return
    }

    // Contacts come before chats, and sections with no results are dropped, so when only chats
    // match there is a single section.
    val sectionList = listOf(
        LanguageUtils.getUiString(R.string.filter_membersInContacts) to viewModel.searchContactResults,
        LanguageUtils.getUiString(R.string.a_members_in_chats) to viewModel.searchChatResults
    ).filter { it.second.isNotEmpty() }

    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(horizontal = 16.dp, vertical = 8.dp)
    ) {
        for (section in sectionList) {
            val list = section.second
            item {
                Text(
                    text = section.first,
                    modifier = Modifier
                        .padding(start = 8.dp, top = 8.dp, bottom = 8.dp),
                    style = TextStyle(
                        fontSize = 13.sp.scale(),
                        color = theme.fontT3
                    )
                )
            }
            item {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(24.dp.scale()))
                        .background(Color.White),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // Rows here get the search key for highlighting and the remark-bracket name
                    // form.
                    list.forEachIndexed { index, info ->
                        BlockItemRow(
                            item = info,
                            onClick = onSelect,
                            searchKey = viewModel.searchKey,
                            showRemarkBracket = true
                        )

                        if (index < list.size - 1) {
                            HorizontalDivider(
                                modifier = Modifier.padding(start = 72.dp),
                                thickness = 0.5f.dp,
                                color = theme.chatDivider
                            )
                        }
                    }
                }
            }
        }

        item {
            Spacer(modifier = Modifier.height(100.dp))
        }
    }
}

/**
 * Placeholder shown when a search finds nothing: a centred image and hint text, placed 100dp
 * (scaled) from the top.
 */
@Composable
fun BlockEmptySearch(modifier: Modifier = Modifier) {
    val theme = LocalTheme.current
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(top = 100.dp.scale()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        HaloImageView(
            ImageSource.DrawableRes(R.drawable.search_empty),
            Modifier.size(120.dp.scale())
        )
        Spacer(modifier = Modifier.height(24.dp.scale()))
        Text(
            text = LanguageUtils.getUiString(R.string.a_extracted_there_were_no_results_try_a_ne),
            modifier = Modifier.padding(horizontal = 40.dp.scale()),
            style = TextStyle(
                color = theme.fontT3,
                fontSize = 14.sp.scale(),
                textAlign = TextAlign.Center
            )
        )
    }
}

@Composable
fun BlockItemRow(
    item: GroupMemberInfo,
    onClick: (GroupMemberInfo) -> Unit,
    searchKey: String = "",
    showRemarkBracket: Boolean = false
) {

    val theme = LocalTheme.current
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onClick(item) }
            .padding(horizontal = 16.dp, vertical = 10.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        HaloImageView(
            source = ImageSource.Avatar(
                avatar = item.avatar,
                avatarColor = item.avatar_color,
                name = item.name,
                state = item.state
            ),
            modifier = Modifier
                .size(44.dp)
                .clip(CircleShape)
        )

        Spacer(modifier = Modifier.width(12.dp))

        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            val displayName = UserUtils.getDisPlayName(item)
            // With showRemarkBracket, the name comes from Tools.buildRemarkName, given the remark
            // parts, the plain name and the search key; otherwise the display name is shown as is,
            // or through buildHighlightedText when a search key is set.
            val annotatedText = if (showRemarkBracket) {
                Tools.buildRemarkName(
                    fullText = displayName,
                    remarkFirstName = item.remark_first_name,
                    remarkLastName = item.remark_last_name,
                    name = item.name,
                    searchKey = searchKey
                )
            } else {
                if (searchKey.isEmpty()) {
                    AnnotatedString(displayName)
                } else {
                    Tools.buildHighlightedText(displayName, searchKey)
                }
            }

            Text(
                text = annotatedText,
                style = TextStyle(
                    fontSize = 16.sp.scale(),
                    fontWeight = FontWeight.W500
                ),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )

            if (item.username.isNotEmpty()) {
                val usernameText = "@${item.username}"
                // The @ prefix is added before buildHighlightedText is called, so the highlight is
                // computed on the prefixed text.
                val annotatedUsername = if (searchKey.isEmpty()) {
                    AnnotatedString(usernameText)
                } else {
                    Tools.buildHighlightedText(usernameText, searchKey)
                }
                Text(
                    text = annotatedUsername,
                    style = TextStyle(
                        fontSize = 13.sp,
                        color = theme.fontT3
                    ),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }
        }
    }
}
