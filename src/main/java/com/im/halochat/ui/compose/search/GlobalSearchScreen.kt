package com.im.halochat.ui.compose.search

import androidx.compose.material3.Scaffold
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
    // Indices follow the order of the tab titles below, e.g. 4 is the messages tab.
    val coerceIn = when (type) {
        // Without a type argument, the top results tab opens.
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
    // Floors the upper bound at zero because coerceIn throws when the maximum is below the
    // minimum, as it would be for an empty list.
    val coerceAtLeast = (list.size - 1).coerceAtLeast(0)
    // A persisted tab index takes precedence over the navigation default
    val apply =
        if (model.persistedSearchTabIndex >= 0) model.persistedSearchTabIndex else coerceIn
    // Clamps a stored or default index into the tab range, so a persisted 7 becomes 4 with five
    // tabs, and a stale value never indexes past the list.
    val i = apply.coerceIn(0, coerceAtLeast)
    val scope = rememberCoroutineScope()
    val theme = LocalTheme.current
    Scaffold(containerColor = theme.halo_bg_secondary) {
        globalSearchScreenLambda0(
            manager = manager,
            list = list,
            i = i,
            model = model,
            controller = controller,
            scope = scope,
            paddingValues = it
        )
    }
}
