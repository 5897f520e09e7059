/*
 * Lays out a text field's decoration by stacking the placeholder, the inner field, the trailing
 * icon and a Row in one Box at the top start. The Row holds the leading icon and a clear button,
 * shown only when the field is enabled, has text and the caller's showClearButton state is true;
 * pressing it sends an empty TextFieldValue through onValueChange.
 */
package com.im.halochat.ui.compose.common

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp

// Small state helpers for the clear button's visibility and the composable content that lays out
// the inner text field, its optional icons and the clear button.

private inline var MutableState<Boolean>.isClearVisible get() = value
    set(visible) {this.value = visible}

@Composable
internal inline fun innerTextFieldContent(
  noinline placeholder: @Composable (() -> Unit)?,
  noinline trailingIcon: @Composable (() -> Unit)?,
  noinline leadingIcon: @Composable (() -> Unit)?,
  enabled: Boolean,
  value: TextFieldValue,
  showClearButton: MutableState<Boolean>,
  noinline onValueChange: (TextFieldValue) -> Unit,
  innerTextField: @Composable () -> Unit,
) {
  // Children draw in call order, so later ones sit above earlier ones in the same corner.
  Box(
    Modifier,
    Alignment.TopStart,
    false
  ) {
    placeholder?.invoke()
    innerTextField.invoke()
    trailingIcon?.invoke()
    Row(
      Modifier,
      Arrangement.Start,
      Alignment.Top
    ) {
      run {
        leadingIcon?.invoke()
      }
      // The clear button needs all three: with text "a" and the flag true it shows, and with empty
      // text it is hidden.
      if(enabled && value.text.length.compareTo(0) > 0 && showClearButton.isClearVisible) {
        AnimatedVisibility(
          true,
          enter = fadeIn(),
          exit = fadeOut()
        ) {
          // remember keyed on onValueChange keeps the same click lambda until that callback
          // changes.
          IconButton(
            remember(onValueChange,{
              {
                onValueChange(TextFieldValue(""))
              }
            }),
            Modifier.size(24.dp),
            content = {
              Icon(Icons.Filled.Clear, null)
            }
          )
        }
      }
    }
  }
}
