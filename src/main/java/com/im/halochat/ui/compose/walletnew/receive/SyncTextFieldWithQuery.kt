/*
 * Copies the query's text into the text field state when the two texts differ, and leaves the
 * field as it is when they already match.
 */
package com.im.halochat.ui.compose.walletnew.receive

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue

internal suspend fun syncTextFieldWithQuery(
  textFieldValue: MutableState<TextFieldValue>,
  query: MutableState<TextFieldValue>,
) {
  if (textFieldValue.value.text != query.value.text) {
    // The new value carries only the text, so the selection resets and the cursor goes to the
    // start.
    textFieldValue.value = TextFieldValue(query.value.text)
  }
}
