/*
 * Draws a single-line text input as one row: an optional leading icon, a text area with a
 * placeholder under it, a delete icon, then an optional trailing icon. The text is controlled by
 * the caller: the field shows the value it is given, and edits only appear once the caller passes
 * the new value back. Focus tracked on the outer Box decides whether the delete icon is shown. The
 * focus requester is attached to the inner field and asked for focus when the box enters
 * composition.
 */
package com.im.halochat.ui.compose.common

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch

// Base input box: lays out the optional icons and placeholder around a basic text field,
// keeps focus state, and requests focus once on first composition.
@Composable
fun BaseInputBox(
    leadingIcon: @Composable (() -> Unit)? = null,
    placeholder: @Composable (() -> Unit)? = null,
    deleteIcon: @Composable (() -> Unit)? = null,
    trailingIcon: @Composable (() -> Unit)? = null,
    trailingIconStartSpace: Dp = 12.dp,
    value: TextFieldValue,
    enable: Boolean = true,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    keyboardActions: KeyboardActions = KeyboardActions.Default,
    visualTransformation: VisualTransformation,
    cursorBrush: Brush = SolidColor(Color.White),
    isAnimatedIndicator: Boolean = false,
    unIndicatorColor: Color = Color.Gray,
    textStyle: TextStyle,
    modifier: Modifier,
    onValueChange: (TextFieldValue) -> Unit,
) {
    // Written only by the Box's onFocusChanged callback and read in the decoration box, so a
    // change recomposes it and shows or hides the delete icon.
    var focused by remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()
    // Remembered so the requester attached to the text field stays the same one that the
    // launched request targets.
    val focusRequester = remember { FocusRequester() }

    // Request focus once when the box first enters composition
    LaunchedEffect(Unit) {
        scope.launch {
            // Runs after the first composition has attached the requester to the text field;
            // because the effect is keyed on Unit, it runs again only if the box leaves and
            // re-enters composition.
            focusRequester.requestFocus()
        }
    }

    Box(
        modifier = modifier.onFocusChanged {
            // The new focus state takes effect on the next recomposition of the decoration box.
            focused = it.isFocused
        },
        propagateMinConstraints = false,
        contentAlignment = Alignment.TopStart
    ) {
        // Edits are passed straight to onValueChange; with singleLine set, the field keeps its
        // text on one line.
        BasicTextField(
            value = value,
            onValueChange = { onValueChange(it) },
            enabled = enable,
            textStyle = textStyle,
            keyboardOptions = keyboardOptions,
            keyboardActions = keyboardActions,
            singleLine = true,
            maxLines = 1,
            visualTransformation = visualTransformation,
            cursorBrush = cursorBrush,
            modifier = Modifier
                .fillMaxSize()
                .focusRequester(focusRequester),
            decorationBox = { innerTextField ->
                Row(
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // 前导图标
                    leadingIcon?.invoke()
                    // weight(1F) gives the text area whatever width the icons leave, so the icons
                    // keep their own size at the ends of the row.
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        modifier = Modifier.weight(1F)
                    ) {
                        // 装饰框（包括占位符和输入字段）
                        Box {
                            // The placeholder and the inner field share a Box at top-start, so the
                            // placeholder sits under the cursor. For example, empty text shows the
                            // placeholder, and typing "a" hides it.
                            if (value.text.isEmpty() && placeholder != null) {
                                placeholder()
                            }
                            innerTextField()
                        }
                    }
                    // 删除图标
                    if (focused && value.text.isNotEmpty()) {
                        // Shown only while focused and the text is non-empty; what the icon does
                        // when tapped is up to its caller-supplied content.
                        deleteIcon?.invoke()
                    }
                    // 后导图标
                    trailingIcon?.let {
                        // The spacer is added only with a trailing icon, so a null icon leaves no
                        // gap.
                        Spacer(modifier = Modifier.width(trailingIconStartSpace))
                        trailingIcon()
                    }
                }
            },
        )
    }
}
