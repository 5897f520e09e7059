/*
 * Shows a white rounded card holding a text field and an "n/max" counter, and passes the field's
 * edits back to the caller. Edits go from CommonWCInputField through TextWCInputBox to the length
 * check in ReasonBox, then to the caller's onValueChange. The caller owns the TextFieldValue, so
 * the field and the counter change only when the caller stores what it receives.
 */
package com.im.halochat.ui.compose.common

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.LineBreak
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.im.halochat.ui.compose.ext.scale

// A boxed text input with a right-aligned character counter; input longer than
// maxValueCount is not passed on.
@Composable
fun ReasonBox(
    modifier: Modifier = Modifier,
    maxValueCount: Int = 300,
    value: TextFieldValue,
    onValueChange: (TextFieldValue) -> Unit
) {
    // Padding placed before clip and background leaves a 16dp margin outside the white card; the
    // later padding insets the content on every side except the end, which stays at 0.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp)
            .clip(RoundedCornerShape(8.dp))
            .background(Color.White)
            .padding(start = 16.dp, end = 0.dp, top = 16.dp, bottom = 16.dp),
        contentAlignment = Alignment.TopStart
    ) {
        // The bottom padding leaves space at the foot of the card, where the counter is aligned.
        TextWCInputBox(modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = 16.dp.scale()),
            value = value,
            iconColor = Color(0xFF999999),
            leadingIcon = null,
            placeholder = {},
            keyboardOptions = KeyboardOptions.Default,
            keyboardActions = KeyboardActions.Default,
            cursorBrush = SolidColor(Color(0xFF734FFE)),
            enable = true,
            onValueChange = remember(maxValueCount, onValueChange) {
                {
                    // remember is keyed on both values so the wrapper is rebuilt when either
                    // changes and never checks against an old limit. An edit that goes over the
                    // limit is dropped whole, not cut short: with 298 characters and maxValueCount
                    // 300, pasting 5 more gives 303, so nothing is forwarded and the field keeps
                    // its old text. count() counts UTF-16 chars, so an emoji made of a surrogate
                    // pair counts as 2.
                    if (it.text.count() <= maxValueCount) {
                        // The whole TextFieldValue is passed on, including selection and
                        // composition, so the cursor position survives.
                        onValueChange(it)
                    }
                }
            },
            textStyle = TextStyle(
                color = Color.Black,
                fontSize = 14.sp.scale(),
                fontWeight = FontWeight(400),
                lineHeight = 18.sp.scale(),
                lineBreak = LineBreak.Simple
            ))

        // Reads the caller's current value, so it shows for example "12/300". The 16dp end padding
        // makes up for the card's end padding of 0.
        Text(
            text = "${value.text.count()}/${maxValueCount}",
            modifier = Modifier
                .align(Alignment.BottomEnd)
                .padding(end = 16.dp),
            style = TextStyle(
                color = Color(0xFFA3A3A3),
                fontSize = 10.sp.scale(),
                fontWeight = FontWeight(400),
                textAlign = TextAlign.Right,
            )
        )
    }
}

// Forwards its arguments to CommonWCInputField; iconColor is not passed on.
@Composable
fun TextWCInputBox(
    modifier: Modifier = Modifier,
    value: TextFieldValue,
    iconColor: Color = Color.Black,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    keyboardActions: KeyboardActions = KeyboardActions.Default,
    leadingIcon: @Composable (() -> Unit)? = null,
    placeholder: @Composable (() -> Unit)? = null,
    trailingIcon: @Composable (() -> Unit)? = null,
    deleteIcon: @Composable (() -> Unit)? = null,
    cursorBrush: Brush,
    enable: Boolean,
    onValueChange: (TextFieldValue) -> Unit,
    textStyle: TextStyle = TextStyle(
        color = Color.Black,
        fontSize = 12.sp.scale(),
        fontWeight = FontWeight(400),
        textAlign = TextAlign.Start,
        lineHeight = 16.sp.scale()
    )
) {
    // ReasonBox supplies no trailingIcon or deleteIcon, so both reach the field as their null
    // defaults.
    CommonWCInputField(
        modifier = modifier,
        value = value,
        leadingIcon = leadingIcon,
        placeholder = placeholder,
        deleteIcon = deleteIcon,
        trailingIcon = trailingIcon,
        enable = enable,
        keyboardOptions = keyboardOptions,
        keyboardActions = keyboardActions,
        textStyle = textStyle,
        cursorBrush = cursorBrush,
        onValueChange = onValueChange
    )
}
