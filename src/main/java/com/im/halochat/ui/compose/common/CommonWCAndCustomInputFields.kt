/*
 * Two Compose text inputs live here. The first, CommonWCInputField, supplies a dark rounded 32dp
 * style and scaled text defaults, then hands every argument unchanged to BaseWCInputBox. The
 * second, CustomInputField, wraps BasicTextField in a decoration row with optional leading
 * content, a placeholder, optional trailing content and a circular clear button. Both are
 * controlled: the caller owns the TextFieldValue and gets every edit through onValueChange.
 */
package com.im.halochat.ui.compose.common

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.im.halochat.R
import com.im.halochat.ui.compose.ext.scale

//输入框后面带删除按钮
@Composable
fun CommonWCInputField(
    modifier: Modifier = Modifier
        .height(32.dp)
        .clip(RoundedCornerShape(10.dp))
        .background(Color(0xFF434343)),
    value: TextFieldValue,
    leadingIcon: @Composable (() -> Unit)? = null,
    placeholder: @Composable (() -> Unit)? = null,
    deleteIcon: @Composable (() -> Unit)? = null,
    trailingIcon: @Composable (() -> Unit)? = null,
    enable: Boolean = true,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    keyboardActions: KeyboardActions = KeyboardActions.Default,
    visualTransformation: VisualTransformation = VisualTransformation.None,
    textColor: Color = Color.White,
    textStyle: TextStyle = TextStyle(
        color = textColor,
        fontSize = 12.sp.scale(),
        fontWeight = FontWeight(400),
        textAlign = TextAlign.Start,
        lineHeight = 16.sp.scale(),
    ),
    cursorBrush: Brush = SolidColor(Color.White),
    onValueChange: (TextFieldValue) -> Unit
) {
    // The default textStyle reads textColor, so textColor only has an effect when the caller does
    // not pass its own textStyle.
    BaseWCInputBox(
        leadingIcon = leadingIcon,
        placeholder = placeholder,
        deleteIcon = deleteIcon,
        trailingIcon = trailingIcon,
        value = value,
        enable = enable,
        keyboardOptions = keyboardOptions,
        keyboardActions = keyboardActions,
        visualTransformation = visualTransformation,
        cursorBrush = cursorBrush,
        textStyle = textStyle,
        modifier = modifier,
        onValueChange = onValueChange
    )
}

/**
 * Clearing goes through the same onValueChange callback as typing, so the caller's state stays the
 * single source of the text.
 */
@Composable
fun CustomInputField(
    modifier: Modifier = Modifier,
    value: TextFieldValue,
    onValueChange: (TextFieldValue) -> Unit,
    placeholder: @Composable (() -> Unit)? = null,
    leadingContent: @Composable (() -> Unit)? = null,
    trailingContent: @Composable (() -> Unit)? = null,
    enabled: Boolean = true,
    singleLine: Boolean = true,
    maxLines: Int = if (singleLine) 1 else Int.MAX_VALUE,
    textStyle: TextStyle = TextStyle(
        color = Color.Black,
        fontSize = 16.sp,
        fontWeight = FontWeight.Normal
    ),
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    keyboardActions: KeyboardActions = KeyboardActions.Default,
    visualTransformation: VisualTransformation = VisualTransformation.None,
    cursorBrush: Brush = SolidColor(Color.Black),
    showClearButton: Boolean = true
) {
    // Focus state of the field, used by the decoration to show the clear icon
    val internalTextValue = remember { mutableStateOf(false) }
    // onFocusChanged is chained after the caller's modifier, so the caller's size and padding
    // still apply while focus changes reach the clear icon.
    val finalModifier = modifier
        .onFocusChanged {
            // Writing this state recomposes the decoration box, so the clear icon appears on focus
            // and disappears on blur without any text change.
            internalTextValue.value = it.isFocused
        }
    // The text shown is always the caller's value; if onValueChange does not store the new value,
    // typing has no visible effect.
    BasicTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = finalModifier,
        enabled = enabled,
        textStyle = textStyle,
        keyboardOptions = keyboardOptions,
        keyboardActions = keyboardActions,
        singleLine = singleLine,
        maxLines = maxLines,
        visualTransformation = visualTransformation,
        cursorBrush = cursorBrush,
        decorationBox = { innerTextField ->
            Row(
                modifier = Modifier
                    .fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The leading slot is only laid out when given, so an absent slot leaves no 10dp
                // gap.
                if (leadingContent != null) {
                    Box(
                        modifier = Modifier.padding(start = 10.dp)
                    ){
                        leadingContent()
                    }
                }
                // weight(1f) gives this box all width left after the fixed slots, which keeps the
                // trailing slot and clear button at the right edge.
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .padding(horizontal = 10.dp)
                ) {
                    // The placeholder and the text share one Box and overlap, so the placeholder
                    // is shown only while the text is empty.
                    if (value.text.isEmpty()) {
                        placeholder?.invoke()
                    }
                    // BasicTextField needs innerTextField called from the decoration box, or no
                    // editable text is drawn.
                    innerTextField()
                }
                // Trailing content gets no padding of its own, so its spacing comes from the inner
                // box's 10dp and the clear button's 4dp start padding.
                if (trailingContent != null) {
                    Box() {
                        trailingContent()
                    }
                }
                // When enabled, the 20dp grey circle and its click target are always laid out.
                // Only the icon inside depends on text and focus.
                if (showClearButton) {
                    Box(
                        modifier = Modifier
                            .padding(start = 4.dp, end = 10.dp)
                            .size(20.dp)
                            .clip(CircleShape)
                            .background(Color(0x80E6E6E6))
                            .clickable {
                                // A fresh TextFieldValue("") empties the text and also puts the
                                // selection at offset 0.
                                onValueChange(TextFieldValue(""))
                            },
                        contentAlignment = Alignment.Center
                    ) {
                        // With text "ab" and no focus, the circle is shown without the icon. After
                        // focus arrives, the icon appears.
                        if (value.text.isNotEmpty() && internalTextValue.value) {
                            Image(
                                painter = painterResource(R.mipmap.edit_text_clear),
                                contentDescription = "clear",
                                modifier = Modifier.size(10.dp)
                            )
                        }
                    }
                }
            }
        }
    )

}
