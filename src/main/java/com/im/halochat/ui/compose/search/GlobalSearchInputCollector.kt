package com.im.halochat.ui.compose.search

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import kotlinx.coroutines.flow.FlowCollector

/**
 * Puts each emitted text into the search field with the cursor at its end.
 */
internal class GlobalSearchInputCollector<T>(private val inputText:MutableState<TextFieldValue>) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        // Puts the cursor after the last character, so "abc" gives TextRange(3).
        inputText.value = TextFieldValue(value, TextRange(value.length))
    }
}
