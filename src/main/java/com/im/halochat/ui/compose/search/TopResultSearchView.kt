/*
 * Shows the top search results as grouped sections, or an initial or no-results view when nothing
 * matched. Six view-model result lists are each paired with a localized header and a SelectType,
 * cut to three entries, and emptied sections are dropped. Each remaining section becomes a
 * tappable header that reports its SelectType through onclick, followed by rows whose composable
 * is chosen by that type. What is drawn depends on the view-model's lists and its isFirst flag as
 * read during composition.
 */
package com.im.halochat.ui.compose.search

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.theme.ThemeManager
import com.im.halochat.ui.compose.common.HaloImageView
import com.im.halochat.ui.compose.common.ImageSource
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.clickAnimCell
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.ui.compose.message.dialog.SelectType
import com.im.halochat.ui.compose.search.viewmodel.GlobalSearchViewModel

/**
 * The caller may pass listState to keep or control the scroll position of the results list;
 * onclick receives the SelectType of whichever section header is tapped.
 */
@Composable
fun TopResultSearchView(
    vm: GlobalSearchViewModel,
    listState: LazyListState = rememberLazyListState(),
    onclick:(SelectType) -> Unit
) {
    // The collected theme value is not read here; the colours below come from LocalTheme.current.
    ThemeManager.themeState.collectAsState()
    // Up to three entries per category; categories without matches are hidden
    val list = listOf(
        Triple(
            vm.getUiString(R.string.filter_membersInContacts),
            vm.userInContactList.take(3),
            SelectType.CONTRACT
        ),
        Triple(
            vm.getUiString(R.string.filter_membersNotInContacts),
            vm.userNoInContactList.take(3),
            SelectType.CONTRACT
        ),
        Triple(
            vm.getUiString(R.string.filter_groupsInContacts),
            vm.groupInContact.take(3),
            SelectType.GROUP
        ),
        Triple(
            vm.getUiString(R.string.filter_groupsNotInContacts),
            vm.groupNoInContact.take(3),
            SelectType.GROUP
        ),
        Triple(
            vm.getUiString(R.string.filter_searchByGlobal),
            vm.globals.take(3),
            SelectType.NET
        ),
        Triple(
            vm.getUiString(R.string.buttons_messages),
            vm.topMessages.take(3),
            SelectType.SESSION
        )
    ).filter { it.second.isNotEmpty() }

    // Tests the full view-model lists rather than list; since take(3) only yields an empty list
    // from an empty one, this matches list being empty.
    if (vm.userInContactList.isEmpty() && vm.userNoInContactList.isEmpty()
        && vm.groupInContact.isEmpty() && vm.groupNoInContact.isEmpty() &&
        vm.topMessages.isEmpty() && vm.globals.isEmpty()) {
        // Per the existing note, isFirst marks the state before any search, so a false value here
        // means a search returned nothing in every category.
        if(vm.isFirst){
           // 未进行搜索时展示
          TopResultInitialView(vm,listState)
        }else{
            // The no-results placeholder is a fixed stack: 40dp gap, a centred 78dp icon, 12dp
            // gap, centred text in fontT4 at a scaled 13sp, then a 48dp bottom gap.
            Column(Modifier.fillMaxWidth()) {
                Spacer(modifier = Modifier.height(40.dp))
                HaloImageView(
                    ImageSource.DrawableRes(R.drawable.ic_search_empty),
                    Modifier
                        .size(78.dp)
                        .align(Alignment.CenterHorizontally));
                Spacer(modifier = Modifier.height(12.dp))
                Text(text = LanguageUtils.getUiString(R.string.filter_noResults),
                    modifier=Modifier.align(Alignment.CenterHorizontally),
                    style = TextStyle(color = LocalTheme.current.fontT4, fontSize = 13.sp.scale()))
                Spacer(modifier = Modifier.height(48.dp))
            }
        }
    } else {
        // Sections keep the order of list, so filtering out an empty category simply closes the
        // gap without reordering the rest.
        LazyColumn(
            modifier = Modifier.padding(start = 14.dp, end = 14.dp, bottom = 10.dp),
            state = listState
        ) {
            for ((header, items, type) in list) {
                // Each section emits one header item followed by at most three rows, so a full
                // result shows at most 6 headers and 18 rows.
                item {
                    // The whole header row is the click target; both user categories pass CONTRACT
                    // and both group categories pass GROUP, so onclick cannot tell their
                    // in-contacts and not-in-contacts headers apart.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .background(LocalTheme.current.halo_bg_secondary)
                            .padding(top = 15.dp, bottom = 8.dp)
                            .clickAnimCell { onclick(type) },
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            header,
                            Modifier.weight(1f),
                            color = LocalTheme.current.fontT5,
                            fontSize = 12.sp.scale()
                        )
                        // No entry in list carries GLOBAL (only CONTRACT, GROUP, NET or SESSION),
                        // so the More label, 4dp spacer and arrow appear on every header.
                        if (type != SelectType.GLOBAL) {
                            Text("More", color = LocalTheme.current.fontT5, fontSize = 12.sp.scale())
                        }
                        if (type != SelectType.GLOBAL) {
                            Spacer(modifier = Modifier.width(4.dp))
                        }
                        if (type != SelectType.GLOBAL) {
                            Image(
                                painterResource(R.drawable.ic_add_arrow_forward),
                                "",
                                Modifier.size(12.dp.scale())
                            )
                        }
                    }
                }
                // For the same reason this check holds for every section, and its rows are always
                // emitted.
                if (type != SelectType.GLOBAL) {
                    // NET, CONTRACT and GROUP select their matching row composables; only the
                    // SESSION section, built from topMessages, reaches else.
                    when (type) {
                        // Each row receives its index and the section's last index, items.size -
                        // 1, which is 2 when three items are shown and 0 when only one is.
                        SelectType.NET -> itemsIndexed(items) { index, item ->
                            GlobalUserItem(vm, item, index, items.size - 1)
                        }
                        SelectType.CONTRACT -> itemsIndexed(items) { index, item ->
                            ContactUserItem(vm, item, index, items.size - 1)
                        }
                        SelectType.GROUP -> itemsIndexed(items) { index, item ->
                            GroupItem(vm, item, index, items.size - 1)
                        }
                        else -> itemsIndexed(items) { index, item ->
                            MessageSessionItem(vm, item, index, items.size - 1)
                        }
                    }
                }
            }
        }
    }
}
