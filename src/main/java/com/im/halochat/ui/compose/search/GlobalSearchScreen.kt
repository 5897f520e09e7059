/*
 * Shows a global search page with five tabs: top results, whole network, contacts, groups and
 * messages. GlobalSearchScreen picks the starting tab from the "type" navigation argument or from
 * the index stored in the view model, clamps it to the tab list, and passes it to
 * GlobalSearchScreenBody inside a Scaffold. The body keeps the selected index in Compose state.
 * Every tab change goes through one select lambda, which also stores the index in the view model
 * and clears focus. Tab positions in list must match the indices used by the when blocks in both
 * functions.
 */
package com.im.halochat.ui.compose.search

import androidx.compose.material3.Scaffold
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ScrollableTabRow
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.im.halochat.extension.pop
import com.im.halochat.ui.compose.search.widget.SearchMessageView
import kotlinx.coroutines.CoroutineScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalFocusManager
import androidx.lifecycle.viewmodel.compose.viewModel
import com.im.halochat.R
import com.im.halochat.extension.getObject
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.compositionLocal.LocalNavController
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.message.dialog.SelectType
import com.im.halochat.ui.compose.search.viewmodel.GlobalSearchViewModel

@Composable
fun GlobalSearchScreen(model: GlobalSearchViewModel = viewModel()) {
    val controller = LocalNavController.current
    val manager = LocalFocusManager.current

    // Default tab index derived from the navigation argument "type"
    val type = controller.getObject<SelectType>("type")
    // Indices follow the order of list below. For example, CONTRACT maps to 2, the contacts tab,
    // and a missing argument falls back to 0, the top results tab.
    val defaultTab = when (type) {
        null -> 0
        SelectType.SESSION -> 4
        SelectType.NET,
        SelectType.GLOBAL -> 1

        SelectType.GROUP -> 3
        SelectType.CONTRACT -> 2
    }
    val list = listOf(
        LanguageUtils.getUiString(R.string.a_top_results),
        LanguageUtils.getUiString(R.string.filter_searchByGlobal),
        LanguageUtils.getUiString(R.string.filter_searchByContacts),
        LanguageUtils.getUiString(R.string.filter_searchByGroups),
        LanguageUtils.getUiString(R.string.buttons_messages)
    )
    // This is the largest valid tab index. coerceAtLeast keeps it at 0 or more, so the coerceIn
    // range below stays valid even for an empty list.
    val lastTab = (list.size - 1).coerceAtLeast(0)
    // A persisted tab index takes precedence over the navigation default
    val preferredTab =
        if (model.persistedSearchTabIndex >= 0) model.persistedSearchTabIndex else defaultTab
    // Clamps a stale or out-of-range index. For example, a stored 7 becomes 4, the messages tab.
    val initialTab = preferredTab.coerceIn(0, lastTab)
    val scope = rememberCoroutineScope()
    val theme = LocalTheme.current
    // The Scaffold's content padding is passed on as paddingValues and applied to the body's
    // Column.
    Scaffold(containerColor = theme.halo_bg_secondary) {
        GlobalSearchScreenBody(
            manager = manager,
            list = list,
            initialTab = initialTab,
            model = model,
            controller = controller,
            scope = scope,
            paddingValues = it
        )
    }
}

/**
 * Body of the global search: the search bar with its cancel action, the tabs named in list and the
 * result page of the selected tab. The selected tab is kept in model.persistedSearchTabIndex.
 */
@Composable
internal fun GlobalSearchScreenBody(
    manager: FocusManager,
    list: List<String>,
    initialTab: Int,
    model: GlobalSearchViewModel,
    controller: NavController,
    scope: CoroutineScope,
    paddingValues: PaddingValues,
) {
    // remember keeps the first initialTab it receives, so a later change to initialTab does not
    // reset the selection while this composable stays in composition.
    var selected by remember { mutableIntStateOf(initialTab) }
    // This is the single path for tab changes, used by the tab row and by the result views'
    // callbacks. It keeps the stored index equal to the visible tab.
    val select: (Int) -> Unit = { index ->
        selected = index
        model.persistedSearchTabIndex = index
        manager.clearFocus()
        // The whole-network tab searches on demand with the current key.
        if (index == 1) model.searchUserAndGroupByGlobal()
    }
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(paddingValues)
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Box(modifier = Modifier.weight(1f)) { GlobalSearchView(model) }
            Text(
                text = LanguageUtils.getUiString(R.string.buttons_cancel),
                modifier = Modifier
                    .padding(start = 12.dp)
                    .clickable {
                        // Drops focus from the search field before leaving the screen with pop.
                        manager.clearFocus()
                        controller.pop()
                    },
                style = TextStyle(color = LocalTheme.current.fontT1, fontSize = 15.sp)
            )
        }
        ScrollableTabRow(selectedTabIndex = selected, edgePadding = 16.dp) {
            list.forEachIndexed { index, title ->
                Tab(selected = selected == index, onClick = { select(index) }, text = { Text(title) })
            }
        }
        Box(modifier = Modifier.weight(1f)) {
            when (selected) {
                // While the search key is empty, the top results tab shows its initial view
                // instead of results.
                0 -> if (model.searchKey.isEmpty()) {
                    TopResultInitialView(model)
                } else {
                    // The callback maps a result section's type to its tab, using the same mapping
                    // as the default in GlobalSearchScreen. For example, GROUP selects tab 3.
                    TopResultSearchView(model) { type ->
                        select(
                            when (type) {
                                SelectType.NET, SelectType.GLOBAL -> 1
                                SelectType.CONTRACT -> 2
                                SelectType.GROUP -> 3
                                SelectType.SESSION -> 4
                            }
                        )
                    }
                }
                1 -> GlobalSearchContent(model.globals, model)
                // The callback switches to the whole-network tab, and going through select also
                // starts the global search with the current key.
                2 -> ContactsResultSearchView(model.userInContactList, model.userNoInContactList, model) { select(1) }
                3 -> ContactsResultGroupView(model.groupInContact, model.groupNoInContact, model) { select(1) }
                else -> SearchMessageView(model)
            }
        }
    }
}
