/*
 * Shows a search screen inside one chat, with four tabbed pages that share one view model, and
 * reads the chat id and a starting tab from navigation arguments. The starting page comes from the
 * view model's stored tab index when that index is zero or more, otherwise from the navigation
 * argument, and is then clamped to the tab range. The query text is kept in a saveable field that
 * the view model can overwrite through its searchInputEvent flow. Submitting the text calls
 * queryData, and clearing the field calls queryData with an empty string.
 */
package com.im.halochat.ui.compose.search

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import androidx.lifecycle.viewmodel.compose.viewModel
import com.im.halochat.R
import com.im.halochat.extension.getObject
import com.im.halochat.extension.pop
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.compositionLocal.localNavController
import com.im.halochat.ui.compose.compositionLocal.localTheme
import com.im.halochat.ui.compose.search.viewmodel.InChatSearchViewModel
import com.im.halochat.ui.compose.search.widget.SearchMessageView

/**
 * 会话内搜索页：消息 / 文件 / 媒体 / 链接四个 Tab，顶部为搜索输入栏。
 */
@Composable
fun InChatSearchScreen(model: InChatSearchViewModel = viewModel()) {
    val navController = localNavController.current
    /** 点空白处收起键盘。 */
    val focusManager = LocalFocusManager.current
    // When the chatId argument is absent (null), the id falls back to an empty string.
    val chatId = navController.getObject("chatId") as String? ?: ""
    val initialTabLegacy = navController.getObject("initialTab") as Int? ?: 0

    // Keyed on chatId, so initChatId runs on the first composition and again only if the chat id
    // changes.
    LaunchedEffect(chatId) {
        model.initChatId(chatId)
    }

    val tabs = listOf(
        LanguageUtils.getUiString(R.string.buttons_messages),
        LanguageUtils.getUiString(R.string.search_tab_files),
        LanguageUtils.getUiString(R.string.search_tab_media),
        LanguageUtils.getUiString(R.string.search_tab_links)
    )
    // With four titles this is 3; coerceAtLeast(0) keeps the coerceIn bounds valid even for an
    // empty list.
    val maxIdx = (tabs.size - 1).coerceAtLeast(0)
    // For example, a stored index of -1 with an initialTab of 5 gives restoredTab 5, which
    // coerceIn below clamps to page 3.
    val restoredTab = if (model.persistedSearchTabIndex >= 0) {
        model.persistedSearchTabIndex
    } else {
        initialTabLegacy
    }
    val pagerSelectedIndex = restoredTab.coerceIn(0, maxIdx)

    // TextFieldValue.Saver keeps both the text and the cursor position across configuration
    // changes.
    val inputValue = rememberSaveable(stateSaver = TextFieldValue.Saver) {
        mutableStateOf(TextFieldValue(""))
    }
    // Keyed on Unit, so the collector starts only once; each emitted text replaces the field and
    // puts the cursor at its end.
    LaunchedEffect(Unit) {
        model.searchInputEvent.collect { text ->
            inputValue.value = TextFieldValue(text = text, selection = TextRange(text.length))
        }
    }

    val theme = localTheme.current
    Scaffold(
        containerColor = theme.halo_bg_secondary
    ) { paddingValues ->
        SearchPagerScaffold(
            tabTitles = tabs,
            modifier = Modifier
                .fillMaxSize()
                .padding(bottom = paddingValues.calculateBottomPadding())
                .pointerInput(Unit) {
                    // 仅 Tap 时收起键盘。
                    detectTapGestures(
                        onTap = { focusManager.clearFocus() }
                    )
                },
            topPadding = paddingValues.calculateTopPadding(),
            initialPage = pagerSelectedIndex,
            onPageChanged = { idx ->
                model.persistedSearchTabIndex = idx
            },
            onBackClick = { navController.pop() },
            topBarContent = {
                val placeholder = if (model.persistedSearchTabIndex == 2) {
                    // Index 2 is the media page, so it gets its own hint; the index is the value
                    // that onPageChanged stores on the model.
                    LanguageUtils.getUiString(R.string.search_media_hint)
                } else {
                    LanguageUtils.getUiString(R.string.filter_searchPlaceholder)
                }
                SearchInputBar(
                    text = inputValue.value,
                    hint = placeholder,
                    onSearch = { model.queryData(inputValue.value.text) },
                    onValueChange = { nv ->
                        inputValue.value = nv
                        if (nv.text.isEmpty()) model.queryData("")
                    }
                )
            },
            pageContent = { pageIndex, listState, _ ->
                when (pageIndex) {
                    // The page indices follow the order of the tabs list: messages, files, media
                    // and links.
                    0 -> SearchMessageView(vm = model, listState = listState)
                    1 -> SearchFileView(vm = model, listState = listState)
                    2 -> SearchMediaView(model = model, listState = listState)
                    3 -> SearchLinkView(vm = model, listState = listState)
                    else -> Unit
                }
            }
        )
    }
}
