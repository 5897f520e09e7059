package com.im.halochat.ui.compose.share

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import com.im.halochat.ui.compose.bean.GroupInfoBean

internal fun MutableState<DialogInputSelector>.setSelector(value: DialogInputSelector) {
    this.value = value
}

private fun MutableIntState.updateIntState(value: Int) {
    this.intValue = value
}

// Replaces the current selection with the given string and places the cursor right after it.
internal fun TextFieldValue.addText(str: String): TextFieldValue {
    val newText = text.replaceRange(selection.min, selection.max, str)
    // Replacing selection 1..3 with "xy" puts the cursor at 3.
    val newCursorOffset = selection.min + str.length
    return copy(newText.toString(), TextRange(newCursorOffset))
}

// Removes the selected text, or the code point before the cursor when nothing is selected.
internal fun TextFieldValue.deleteText(): TextFieldValue {
    if (selection.start != selection.end) {
        return copy(text.removeRange(selection.min, selection.max)
            .toString(), selection = TextRange(selection.min))
    } else if (selection.start > 0) {
        // Steps back one code point, not one char, so an emoji stored as a surrogate pair is
        // removed whole; for "a😀" with the cursor at 3, startOffset is 1.
        val startOffset = text.offsetByCodePoints(selection.start, -1)
        return copy(text.removeRange(startOffset, selection.start)
            .toString(), selection = TextRange(startOffset))
    }
    // With no selection and the cursor at 0 there is nothing to delete.
    return this
}

private fun State<GroupInfoBean>.readGroupInfo(): GroupInfoBean = this.value

private fun State<String>.readText(): String = this.value
