/*
 * Renders a centered text input with a placeholder. It reports focus gains and losses to an
 * optional callback as a Boolean, and clamps every edit to maxLength by truncating before it
 * reaches the caller. The caller owns the text state: the field only shows textFieldValue and
 * hands back proposed values.
 */
package com.im.halochat.ui.compose.common

import androidx.compose.foundation.layout.Box
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import com.im.halochat.R
import com.im.halochat.ui.compose.ext.scale

// HaloInput: a text field with a placeholder, focus tracking and a length limit.
@Composable
fun HaloInput(
    modifier: Modifier = Modifier,
    textFieldValue: TextFieldValue, // 使用 TextFieldValue
    placeholderText: String,
    maxLength: Int = 32,
    fontSize: Int = 14,
    deleteIconId: Int = R.drawable.ic_add_contacts_clear,
    defaultTextColor: Color = Color(0xFFA3A3A3),
    onFocusChange: ((Boolean) -> Unit)? = null, // 添加焦点变化回调
    onValueChange: (TextFieldValue) -> Unit
) {
    val editState = remember { mutableStateOf(defaultTextColor) }
    // Remembered so that the same requester stays attached to the field across recompositions.
    val focusRequester = remember { FocusRequester() }
    // Keyed on onFocusChange so the adapter lambda is rebuilt only when the callback changes. With
    // a null callback, focus events are dropped.
    val handleFocusChange = remember(onFocusChange) {
        { focusState: FocusState ->
            onFocusChange?.invoke(focusState.isFocused)
            // The safe call yields Unit?, so an explicit Unit makes the lambda match the
            // (FocusState) -> Unit type that onFocusChanged expects.
            Unit
        }
    }

    // The caller's modifier sizes and places this Box, while the inner field gets its own focus
    // modifiers.
    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center
    ) {
        TextInputBox(
            modifier = Modifier
                .onFocusChanged(handleFocusChange)
                .focusRequester(focusRequester),
            value = textFieldValue,
            deleteIconId = deleteIconId,
            textStyle = TextStyle(
                color = Color(0xFF1A1A1A), fontSize = fontSize.sp.scale(), fontWeight = FontWeight(500)
            ),
            cursorBrush = SolidColor(Color(0xFF734FFE)),
            enable = true,
            placeholder = {
                Text(
                    text = placeholderText, style = TextStyle(
                        color = Color(0xFFA3A3A3),
                        fontSize = fontSize.sp.scale(),
                        fontWeight = FontWeight(500),
                        textAlign = TextAlign.Center
                    )
                )
            },
            onValueChange = remember(maxLength, onValueChange) {
                { newValue: TextFieldValue ->
                    // 限制最大字符数量
                    if (newValue.text.length <= maxLength) {
                        // Text of exactly maxLength characters passes unchanged. With the default
                        // 32, a paste producing 40 characters goes to the else branch, and
                        // take(32) keeps the first 32. copy keeps newValue's selection.
                        onValueChange(newValue)
                    } else {
                        // 如果超过最大长度，则调用onValueChange来更新文本状态
                        // (截断新的值并应用新的文本状态)
                        onValueChange(newValue.copy(text = newValue.text.take(maxLength)))
                    }
                }
            })
    }
}
