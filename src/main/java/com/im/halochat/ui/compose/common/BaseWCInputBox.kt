/*
 * Draws a multi-line text input with an optional leading icon, a placeholder and a trailing slot
 * whose icon depends on focus and on whether the text is empty. The caller owns the text: each
 * edit reaches onValueChange, and the field shows only what is passed back in as value. Focus is
 * kept in remembered local state, set by the outer Box and read inside the decoration box when
 * choosing the trailing icon.
 */
package com.im.halochat.ui.compose.common

import android.util.Log
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.input.VisualTransformation

/**
 * maxLens becomes the field's maxLines, so the default Int.MAX_VALUE puts no cap on line count.
 */
@Composable
fun BaseWCInputBox(
    leadingIcon: (@Composable () -> Unit)? = null,
    placeholder: (@Composable () -> Unit)? = null,
    deleteIcon: (@Composable () -> Unit)? = null,
    trailingIcon: (@Composable () -> Unit)? = null,
    value: TextFieldValue,
    enable: Boolean = true,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    keyboardActions: KeyboardActions = KeyboardActions.Default,
    visualTransformation: VisualTransformation,
    cursorBrush: Brush = SolidColor(Color.White),
    textStyle: TextStyle,
    modifier: Modifier,
    maxLens: Int = Int.MAX_VALUE,
    onValueChange: (TextFieldValue) -> Unit,

) {
    // Starts false, so the first frame always uses the unfocused branches below until a focus
    // event arrives.
    var isFocus by remember { mutableStateOf(false) }
    // onFocusChanged sits on the enclosing Box, so it reports focus gained or lost by the text
    // field inside it.
    Box(
        modifier
            .onFocusChanged(onFocusChanged = {
                isFocus = it.isFocused
            }),
        contentAlignment = Alignment.TopStart,
    ) {
        // singleLine is false, so the field can grow to maxLines lines within the Box it fills.
        BasicTextField(
            value = value,
            onValueChange = onValueChange,
            modifier = Modifier.fillMaxSize(),
            enabled = enable,
            textStyle = textStyle,
            keyboardOptions = keyboardOptions,
            keyboardActions = keyboardActions,
            singleLine = false,
            maxLines = maxLens,
            visualTransformation = visualTransformation,
            cursorBrush = cursorBrush,
            decorationBox = { innerTextField ->
                Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                        leadingIcon?.invoke()
                        // weight(1f) gives the text all width left after the leading and trailing
                        // slots take their own size.
                        Row(Modifier.weight(1f)) {
                            // The placeholder is placed in the same Row as innerTextField, ahead
                            // of it, and only while the text is empty.
                            if (value.text.isEmpty())
                                placeholder?.invoke()
                            innerTextField()
                        }
                        Row {
                            // Runs on every recomposition of the decoration box.
                            Log.i("im debug ", "isFocused: $isFocus")
                            // Only unfocused with empty text shows trailingIcon; every other case,
                            // including focused and empty via else, shows deleteIcon.
                            when {
                                isFocus && value.text.isNotEmpty() -> {
                                    deleteIcon?.invoke()
                                }
                                !isFocus && value.text.isNotEmpty() -> {
                                    deleteIcon?.invoke()
                                }
                                !isFocus && value.text.isEmpty() -> {
                                    trailingIcon?.invoke()
                                }
                                else -> {
                                    deleteIcon?.invoke()
                                }
                            }
                        }

                    }
                }
            }

        )
    }


}
