/*
 * Works as a no-argument callback that writes the chosen item into the input state and then
 * releases focus.
 */
package com.im.halochat.ui.compose.walletnew.transfer

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue

class SetItemAndClearFocus(
    private val item :String,
    private val focusManager: FocusManager,
    private val inputValue: MutableState<TextFieldValue>,
) :
    () -> Unit {
    override fun invoke() {
        // Replacing the whole value also resets the selection, so the cursor sits at the end, e.g.
        // offset 3 for "abc".
        inputValue.value = TextFieldValue(
            text = item,
            selection = TextRange(item.length)
        )
        focusManager.clearFocus()
    }
}
