/*
 * Renders the create-group dialog from the view model's flows and sends every user action back to
 * the view model. Each flow is collected into a plain value at the top, so any emission recomposes
 * the whole body. A single layer backdrop is created once and handed to the top bar, the search
 * bar and the selected-members row. The content below the selected row is either the admin group
 * list or, when that is hidden, the tab pager or the search results, chosen by searchKey.
 * Selecting a user or a group goes through vm.toggleSelect, and confirming hands the selected
 * users and groups to onConfirm before dismissing.
 */
package com.im.halochat.ui.compose.message.dialog

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.sdk.bean.SearchMyAdminGroupsGroupItem
import com.im.halochat.theme.AppThemeState
import com.im.halochat.ui.compose.ext.pxToDp
import com.im.halochat.ui.compose.ext.roundedScale
import com.im.halochat.ui.compose.message.bean.SearchGlobalUserInfoBean
import com.im.halochat.ui.compose.message.dialog.viewmodel.CreateGroupDialogVM
import com.im.halochat.ui.compose.widget.haloDrawBackdrop
import com.im.halochat.utils.ClickUtils
import com.kyant.backdrop.backdrops.layerBackdrop
import com.kyant.backdrop.backdrops.rememberLayerBackdrop

// Body of the create-group dialog: top bar, search bar, selected members row,
// admin group list, and the chats/contacts pager or the search results.
@Composable
internal fun CreateGroupDialogView(
    vm: CreateGroupDialogVM,
    themeState: AppThemeState,
    keyboardHeight: Int,
    indexState: MutableIntState,
    onDismiss: () -> Unit,
    onConfirm: (List<SearchGlobalUserInfoBean>, List<SearchMyAdminGroupsGroupItem>) -> Unit
) {
    // Only the top corners are rounded. The bottom padding converts keyboardHeight from pixels to
    // dp so the content sits above the soft keyboard; with a height of 0 there is no padding.
    Surface(
        modifier = Modifier
            .fillMaxSize()
            .clip(RoundedCornerShape(topStart = 38.dp, topEnd = 38.dp)),
        content = {
            Box(
                modifier = Modifier
                    .background(themeState.halo_bg_secondary)
                    .padding(bottom = keyboardHeight.pxToDp())
            ) {
                // Each flow is read with collectAsStateWithLifecycle, so collection pauses while
                // the lifecycle is below STARTED, and a new value recomposes this Box.
                val searchKey = vm.searchKey.collectAsStateWithLifecycle().value
                val globalSearchContactList = vm.globalSearchContactList.collectAsStateWithLifecycle().value
                val localSearchContactList = vm.localSearchContactList.collectAsStateWithLifecycle().value
                val sessionSearchList = vm.sessionSearchList.collectAsStateWithLifecycle().value
                val contactCharMapList = vm.contactCharMapList.collectAsStateWithLifecycle().value
                val contactList = vm.contactList.collectAsStateWithLifecycle().value
                val contactsAdminGroupList = vm.contactsAdminGroupList.collectAsStateWithLifecycle().value
                val adminGroupSearchList = vm.adminGroupSearchList.collectAsStateWithLifecycle().value
                val showGroupList = vm.showGroupList.collectAsStateWithLifecycle().value
                // The selected ids come from a set, so the list has no duplicates. That matters
                // because the LazyRow below uses the ids as item keys, and lazy layouts require
                // keys to be unique. The list is rebuilt on every recomposition.
                val selectMemberIdList = vm.selectIdSet.collectAsStateWithLifecycle().value.toList()
                val selectUserList = vm.selectUserList.collectAsStateWithLifecycle().value
                val selectGroupList = vm.selectGroupList.collectAsStateWithLifecycle().value

                // Created and remembered once per composition, so every consumer below draws from
                // the same backdrop layer.
                val backdrop = rememberLayerBackdrop()

                // This empty full-size Box is the layer recorded into backdrop. It is composed
                // before the Column, so it lies beneath the bars that draw from the backdrop.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .layerBackdrop(backdrop)
                )

                // Order matters: the page index is passed as page to CreateGroupPage and doubles
                // as the tab index given to vm.changeTab.
                val tabs = listOf(
                    LanguageUtils.getUiString(R.string.a_chats),
                    LanguageUtils.getUiString(R.string.filter_searchByContacts),
                )

                // Starts on vm.currentTab. The page count is read lazily from tabs, which gives
                // two pages here.
                val pagerState = rememberPagerState(
                    initialPage = vm.currentTab,
                    pageCount = { tabs.size },
                )
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // The counts shown come from the selected user and group lists, not from the
                    // id list.
                    TopView(
                        selectUserList.size,
                        selectGroupList.size,
                        backdrop,
                        onBackClick = { if (showGroupList) vm.showGroup(false) else onDismiss() },
                        onDoneClick = {
                            if (ClickUtils.isFastClick()) {
                                // Repeated taps that ClickUtils reports as fast are dropped, so
                                // onConfirm and onDismiss cannot run twice for one burst of taps.
                                return@TopView
                            }
                            onConfirm(selectUserList, selectGroupList)
                            onDismiss()
                        }
                    )

                    // Every text change is forwarded to vm.search. Results come back through
                    // searchKey and the search lists collected above.
                    SearchView(
                        backdrop = backdrop,
                        onTextChanged = { res ->
                            vm.search(res)
                        },
                    )

                    // The row is shown only while something is selected. During the exit animation
                    // the content can still recompose with an empty list, which is when the
                    // placeholder item below is used.
                    AnimatedVisibility(selectMemberIdList.isNotEmpty()) {
                        val cornerRadius = 26.dp.roundedScale()
                        LazyRow(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(top = 20.dp)
                                .padding(horizontal = 16.dp)
                                .haloDrawBackdrop(
                                    backdrop = backdrop,
                                    shape = { RoundedCornerShape(cornerRadius) },
                                )
                        ) {
                            // Keep one placeholder item while nothing is selected
                            val items = selectMemberIdList.takeIf { it.isNotEmpty() } ?: listOf("")
                            // Items are keyed by id, so removing one selected member keeps the
                            // other items' state. CreateGroupDialogItemContent returns a function
                            // that is invoked with the item scope and the index.
                            itemsIndexed(items, key = { _, item -> item }) { index, _ ->
                                CreateGroupDialogItemContent(items, selectUserList, selectGroupList, vm)(this, index)
                            }
                        }
                    }
                    // While the group list is open it replaces the pager and search results. The
                    // top bar's back action then closes it instead of dismissing the dialog.
                    if (showGroupList) {
                        // Composed only while the group list is shown, so the system back gesture
                        // closes the group list and otherwise falls through to outer handlers.
                        BackHandler(
                            onBack = {
                                vm.showGroup(false)
                            },
                        )
                        // Groups are checked and toggled through the same id list and
                        // vm.toggleSelect as users, so user and group selections share one id set.
                        GroupList(
                            contactsAdminGroupList = contactsAdminGroupList,
                            searchGroupList = adminGroupSearchList,
                            searchKey = searchKey,
                            onBackClick = {
                                vm.showGroup(false)
                            },
                            isSelected = { selectMemberIdList.contains(it) },
                            onSelectChanged = { vm.toggleSelect(it) },
                        )
                    }
                    // This block is the mirror of the showGroupList branch above, so exactly one
                    // of the two is composed.
                    if (!showGroupList) {
                        Column(
                            horizontalAlignment = Alignment.CenterHorizontally,
                        ) {
                            // Keyed on vm.currentTab, so a tab change cancels any running scroll
                            // and animates the pager to the new page.
                            LaunchedEffect(
                                vm.currentTab,
                            ) {
                                pagerState.animateScrollToPage(vm.currentTab)
                            }
                            // An empty search key shows the tabbed pages. Any non-empty key swaps
                            // in the search results, and the pager and tab switcher leave the
                            // composition.
                            if (searchKey.isEmpty()) {
                                Box(
                                    modifier = Modifier,
                                ) {
                                    // Swiping is disabled so the visible page always follows
                                    // vm.currentTab, changed through the tab switcher.
                                    HorizontalPager(
                                        state = pagerState,
                                        modifier = Modifier.fillMaxHeight(),
                                        userScrollEnabled = false,
                                    ) { page ->
                                        CreateGroupPage(
                                            users = sessionSearchList,
                                            selectedIds = selectMemberIdList,
                                            vm = vm,
                                            contacts = contactCharMapList,
                                            state = themeState,
                                            countState = indexState,
                                            page = page,
                                        )
                                    }

                                    // Drawn after the pager in the same Box, so it overlays the
                                    // pager's bottom edge. Selecting a tab only calls
                                    // vm.changeTab; the pager then follows through the
                                    // LaunchedEffect above.
                                    TabSwitcher(
                                        Modifier
                                            .align(Alignment.BottomCenter)
                                            .fillMaxWidth(0.6965174f)
                                            .padding(bottom = 22.dp),
                                        tabs,
                                        vm.currentTab,
                                        { vm.changeTab(it) },
                                    )
                                }
                            } else {
                                // Results from the three lists are shown together, with the
                                // a_results string passed as emptyStr. Taps toggle selection
                                // through the same id list as the pager pages, so a selection made
                                // here stays visible after the search is cleared.
                                SearchResultView(
                                    globalSearchContactList,
                                    localSearchContactList,
                                    sessionSearchList,
                                    searchKey,
                                    emptyStr = LanguageUtils.getUiString(R.string.a_results),
                                    isSelected = { selectMemberIdList.contains(it) },
                                    onclick = { vm.toggleSelect(it) })
                            }
                        }
                    }
                }
            }
        })
}
