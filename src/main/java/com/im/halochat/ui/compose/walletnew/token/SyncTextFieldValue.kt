/*
 * Copies an external query string into a text field's state when the two differ.
 */
package com.im.halochat.ui.compose.walletnew.token

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.text.input.TextFieldValue

internal fun syncTextFieldValue(
    textFieldValue: MutableState<TextFieldValue>,
    query: State<String>
) {
    // Writing a new TextFieldValue puts the cursor at 0, so the text is replaced only on a
    // mismatch: for example, a field "a" with query "ab" is reset.
    if (textFieldValue.value.text != query.value) {
        textFieldValue.value = TextFieldValue(query.value)
    }
}
