package com.im.halochat.ui.compose.search

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.search.viewmodel.GlobalSearchViewModel

// The GlobalSearchView composable: its search input state, the
// effect that feeds search input events into that state, and the search bar it drives.
@Composable
fun GlobalSearchView(
    vm: GlobalSearchViewModel,
    defaultHint: String = LanguageUtils.getUiString(R.string.filter_searchPlaceholder),
    mediaTabIndex: Int = 6,
) {
    // TextFieldValue.Saver keeps the text and selection across recreation.
    val inputText = rememberSaveable(stateSaver = TextFieldValue.Saver) { mutableStateOf(TextFieldValue("")) }
    val isMediaTab = vm.persistedSearchTabIndex == mediaTabIndex
    val hintText = if (isMediaTab) {
        LanguageUtils.getUiString(R.string.search_media_hint)
    } else {
        defaultHint
    }

    // The Unit key keeps one collector for as long as this stays composed.
    LaunchedEffect(Unit) {
        // The cursor is placed after the pushed text so further typing appends to it.
        vm.searchInputEvent.collect { text -> inputText.value = TextFieldValue(text, TextRange(text.length)) }
    }

    SearchInputBar(
        text = inputText.value,
        hint = hintText,
        onSearch = { vm.queryData(inputText.value.text) },
        onValueChange =  { text ->
            inputText.value = text
            if (text.text.isEmpty()){
                // Clearing the field queries at once with empty text. Other edits only search when
                // onSearch fires.
                vm.queryData("")
            }
        }
    )
}
