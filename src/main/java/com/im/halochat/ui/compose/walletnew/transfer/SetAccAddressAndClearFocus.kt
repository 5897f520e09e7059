/*
 * Works as a no-argument callback that puts the account address into the input field and then
 * clears focus.
 */
package com.im.halochat.ui.compose.walletnew.transfer

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue

class SetAccAddressAndClearFocus(
    private val accAddr: String,
    private val focusManager: FocusManager,
    private val inputValue: MutableState<TextFieldValue>
) :
    () -> Unit {
    override fun invoke() {
        // A collapsed selection at the text's length puts the cursor after the last character; a
        // 5-character address gives range 5..5.
        inputValue.value = TextFieldValue(
            text = accAddr,
            selection = TextRange(accAddr.length)
        )
        focusManager.clearFocus()
    }

}
