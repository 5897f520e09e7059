package com.im.halochat.ui.compose.common

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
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

/**
 * The common input field, whose default height and text sizes are scaled
 * The default of [leadingIcon] [placeholder] [deleteIcon] [trailingIcon] are null, which can be configured according to the business scenario
 * [enable] Whether to enable input, the default is true
 * [unIndicatorColor] The color of the bottom label when the input field is not focused, the default is Gray
 * [modifier] The style of TextField, the default background color is dark gray and the corners are slightly rounded
 */
@Composable
fun CommonInputField(
    modifier: Modifier = Modifier
        .height(scale(32.dp))
        .clip(shape = RoundedCornerShape(10.dp))
        .background(color = Color(0xFF434343)),
    value: TextFieldValue,
    isAnimatedIndicator: Boolean = true,
    leadingIcon: @Composable (() -> Unit)? = null,
    placeholder: @Composable (() -> Unit)? = null,
    deleteIcon: @Composable (() -> Unit)? = null,
    trailingIcon: @Composable (() -> Unit)? = null,
    enable: Boolean = true,
    unIndicatorColor: Color = Color.Gray,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    keyboardActions: KeyboardActions = KeyboardActions.Default,
    visualTransformation: VisualTransformation = VisualTransformation.None,
    textColor:Color=Color.White,
    textStyle: TextStyle = TextStyle(textColor, fontSize = scale(12.sp), fontWeight = FontWeight(400), textAlign = TextAlign.Start, lineHeight = scale(16.sp)),
    cursorBrush: Brush = SolidColor(Color.White),
    onValueChange: (TextFieldValue) -> Unit
) = BaseInputBox(
    leadingIcon,
    placeholder,
    deleteIcon,
    trailingIcon,
    value = value,
    enable = enable,
    keyboardOptions = keyboardOptions,
    keyboardActions = keyboardActions,
    onValueChange = onValueChange,
    visualTransformation=visualTransformation,
    cursorBrush = cursorBrush,
    isAnimatedIndicator = isAnimatedIndicator,
    unIndicatorColor = unIndicatorColor,
    modifier = modifier,
    textStyle = textStyle
)

/**
 * Input box with an optional delete icon that clears the text
 * [deleteIconId] The id of deleting icon, the default is R.drawable.icon_delete
 * [showDeleteIcon] Whether to show delete icon, the default is true
 * [enable] Whether to enable input
 * [unIndicatorColor] The color of the bottom label when the input field is not focused, the default is Gray
 * [modifier] The style of TextField, the default is a plain Modifier
 */
@Composable
fun TextInputBox(
    modifier: Modifier = Modifier,
    value: TextFieldValue,
    deleteIconId: Int = R.drawable.icon_delete,
    showDeleteIcon: Boolean = true,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    keyboardActions: KeyboardActions = KeyboardActions.Default,
    unIndicatorColor: Color = Color.Gray,
    leadingIcon: @Composable (() -> Unit)? = null,
    placeholder: @Composable (() -> Unit)? = null,
    trailingIcon: @Composable (() -> Unit)? = null,
    cursorBrush: Brush,
    enable: Boolean,
    onValueChange: (TextFieldValue) -> Unit,
    visualTransformation: VisualTransformation = VisualTransformation.None,
    textStyle: TextStyle = TextStyle(
        Color.Black,
        fontSize = scale(12.sp),
        fontWeight = FontWeight(400),
        textAlign = TextAlign.Start,
        lineHeight = scale(16.sp)
    )
) {
    // The delete slot is a lambda created on each recomposition that captures the current
    // onValueChange and deleteIconId. When showDeleteIcon is false, null is passed so
    // CommonInputField gets no delete content at all.
    val deleteIcon: @Composable (() -> Unit)? = if (showDeleteIcon) {
        {
            // Tapping the icon does not clear the text itself. It sends an empty TextFieldValue,
            // with the selection at offset 0, through onValueChange, so the field only empties if
            // the caller stores that value back into the state it passes as value. The icon is
            // 18dp before scaling.
            Icon(
                modifier = Modifier
                    .size(scale(18.dp))
                    .clickable { onValueChange(TextFieldValue("")) },
                painter = painterResource(deleteIconId),
                contentDescription = "",
            )
        }
    } else null
    // Passing modifier and textStyle always replaces CommonInputField's own defaults. With the
    // plain Modifier default, the scaled 32dp height, 10dp rounded clip and dark background are
    // not applied unless the caller supplies them. The text comes out black, not white, because
    // textStyle here carries Color.Black and the textColor parameter is never used once a style is
    // given.
    CommonInputField(
        modifier = modifier,
        value = value,
        deleteIcon = deleteIcon,
        leadingIcon = leadingIcon,
        placeholder = placeholder,
        trailingIcon = trailingIcon,
        enable = enable,
        unIndicatorColor = unIndicatorColor,
        keyboardOptions = keyboardOptions,
        keyboardActions = keyboardActions,
        visualTransformation = visualTransformation,
        textStyle=textStyle,
        cursorBrush = cursorBrush,
        onValueChange = onValueChange
    )
}
