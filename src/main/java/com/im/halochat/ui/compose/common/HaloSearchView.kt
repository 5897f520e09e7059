/*
 * Compose search bars for the app, all with a search keyboard action that hides the soft keyboard
 * before reporting the search. HaloSearchView lays out its own row: a search icon, a
 * BasicTextField with a themed hint, and a clear icon that fades in and out with focus. The other
 * three wrap TextInputBox and pass the current text to onSearch. Every variant is hoisted: the
 * caller owns the TextFieldValue and must feed each value from the change callback back in, or
 * typing will not show.
 */
package com.im.halochat.ui.compose.common

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.theme.halloZi
import com.im.halochat.theme.ThemeManager
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.scale

/**
 * Search bar built from BasicTextField; onSearch takes no argument, so the caller reads the query
 * from the state it already holds in text.
 */
@Composable
fun HaloSearchView(
    text: TextFieldValue = TextFieldValue(""),
    modifier: Modifier = Modifier,
    textFieldModifier: Modifier = Modifier,
    hint: String = LanguageUtils.getUiString(R.string.a_search),
    enabled: Boolean = true,
    readOnly: Boolean = false,
    singleLine: Boolean = true,
    textStyle: TextStyle = TextStyle.Default,
    visualTransformation: VisualTransformation = VisualTransformation.None,
    cursorBrush: Brush = SolidColor(halloZi),

    onSearch: () -> Unit,
    onValueChange: (TextFieldValue) -> Unit,
) {

    // The keyboard controller can be null, which is why it is hidden with a safe call before
    // onSearch runs.
    val focus = LocalSoftwareKeyboardController.current
    // The theme is collected as state, so a theme switch recomposes the bar and the hint picks up
    // the new chatInputTextHint color.
    val s = ThemeManager.themeState.collectAsState()
    // Starts as true, so a prefilled non-empty query shows the clear icon before the field has
    // ever gained focus; onFocusChanged then keeps it in step.
    val isFocused = remember { mutableStateOf(true) }

    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // 主搜索图标
        Image(
            painter = painterResource(id = R.drawable.ic_add_search),
            contentDescription = "search icon",
            modifier = Modifier
                .padding(start = 12.dp)
                .size(16.dp.scale)
        )
        // 输入框
        BasicTextField(
            value = text,
            onValueChange = {
                if (singleLine) {
                    // In single-line mode only the text before the first newline is kept, e.g. a
                    // pasted "abc\ndef" becomes "abc". split always returns at least one element,
                    // so first() is safe even for empty text.
                    with(it.text.split("\n").first()) {
                        onValueChange(
                            if (this.length != it.text.length) {
                                // The cursor is moved to the end of the cut text, because the old
                                // selection could point past its new length: "abc\ndef" gives
                                // TextRange(3).
                                it.copy(
                                    text = this,
                                    selection = TextRange(this.length)
                                )
                            } else {
                                // With no newline the value goes out as is, keeping its selection
                                // and any IME composition.
                                it
                            }

                        )
                    }
                } else {
                    // Multi-line mode forwards every edit untouched, newlines included.
                    onValueChange(it)
                }
            },
            modifier = textFieldModifier
                .padding(start = 6.dp)
                .onFocusChanged {
                    // Focus feeds the clear icon's AnimatedVisibility below.
                    isFocused.value = it.isFocused
                }
                .weight(1f),
            enabled = enabled,
            readOnly = readOnly,
            textStyle = textStyle,
            keyboardOptions = KeyboardOptions.Default.copy(imeAction = ImeAction.Search),
            keyboardActions = KeyboardActions(onSearch = {
                focus?.hide()
                onSearch()
            }),
            singleLine = singleLine,
            visualTransformation = visualTransformation,
            cursorBrush = cursorBrush,
            decorationBox = @Composable {
                // The hint is shown only while the caller's text is empty, and it takes textStyle
                // but overrides its color and size.
                Box(Modifier, contentAlignment = Alignment.CenterStart) {
                    if (text.text.isEmpty()) Text(
                        text = hint,
                        color = s.value.chatInputTextHint,
                        fontSize = 13.sp.scale,
                        style = textStyle,
                    )
                }
                // The inner text field lambda must be invoked exactly once here, or the editable
                // text is not drawn.
                it()
            },
        )
        // 清空文本图标
        if (text.text.isNotEmpty()) {
            // The outer check drops the icon at once when the text empties, so clearing gives no
            // fade-out; the fade only plays when focus changes while text is present.
            AnimatedVisibility(visible = isFocused.value && text.text.isNotEmpty(), enter = fadeIn(), exit = fadeOut()) {
                // The box keeps at least a 20dp target and adds 12dp end padding.
                Box(Modifier.sizeIn(minWidth = 20.dp, minHeight = 20.dp).padding(end = 12.dp), contentAlignment = Alignment.CenterEnd) {
                    Image(
                        painter = painterResource(R.drawable.ic_search_tab_del),
                        contentDescription = "",
                        modifier = Modifier
                            .size(17.dp.scale)
                            .clickable { onValueChange(TextFieldValue("")) }
                    )
                }
            }
        }
    }

}

/**
 * Thin wrapper over TextInputBox with search IME action and input always enabled; onSearch
 * receives the text of the textFieldValue passed in on the latest composition.
 */
@Composable
fun HaloSearchViewV2(
    modifier: Modifier = Modifier,
    textFieldValue: TextFieldValue,
    onTextFieldChange: ((TextFieldValue) -> Unit),

    placeholder: (@Composable () -> Unit)? = null,
    leadingIcon: (@Composable () -> Unit)? = null,
    cursorBrush: Brush = SolidColor(LocalTheme.current.fontT3),
    deleteIconId: Int = R.drawable.icon_input_delete,
    onSearch: (String) -> Unit,
){
    // May be null when no soft keyboard controller is available; the action then only calls
    // onSearch.
    val focus = LocalSoftwareKeyboardController.current
    Box(
        modifier = modifier,
        contentAlignment = Alignment.CenterStart
    ) {
        // The delete icon, leading icon, placeholder and cursor brush are forwarded unchanged, and
        // every edit goes straight to onTextFieldChange without any newline filtering.
        TextInputBox(
            value = textFieldValue,
            deleteIconId = deleteIconId,
            keyboardOptions = KeyboardOptions.Default.copy(imeAction = ImeAction.Search),
            keyboardActions = KeyboardActions(onSearch = {
                focus?.hide()
                onSearch(textFieldValue.text)
            }),
            leadingIcon = leadingIcon,
            placeholder = placeholder,
            cursorBrush = cursorBrush,
            enable = true,
            onValueChange = onTextFieldChange
        )
    }
}


/**
 * Same parameters and body as HaloSearchViewV2; a change to one does not carry over to the other.
 */
@Composable
fun HaloSearchViewV3(
    modifier: Modifier = Modifier,
    textFieldValue: TextFieldValue,
    onTextFieldChange: ((TextFieldValue) -> Unit),

    placeholder: (@Composable () -> Unit)? = null,
    leadingIcon: (@Composable () -> Unit)? = null,
    cursorBrush: Brush = SolidColor(LocalTheme.current.fontT3),
    deleteIconId: Int = R.drawable.icon_input_delete,
    onSearch: (String) -> Unit,
){
    // Same null handling as in HaloSearchViewV2: with no controller, only onSearch runs.
    val focus = LocalSoftwareKeyboardController.current
    Box(
        modifier = modifier,
        contentAlignment = Alignment.CenterStart
    ) {
        // Keyboard options, actions and enable flag match HaloSearchViewV2 exactly.
        TextInputBox(
            value = textFieldValue,
            deleteIconId = deleteIconId,
            keyboardOptions = KeyboardOptions.Default.copy(imeAction = ImeAction.Search),
            keyboardActions = KeyboardActions(onSearch = {
                focus?.hide()
                onSearch(textFieldValue.text)
            }),
            leadingIcon = leadingIcon,
            placeholder = placeholder,
            cursorBrush = cursorBrush,
            enable = true,
            onValueChange = onTextFieldChange
        )
    }
}


/**
 * Like HaloSearchViewV2 but also passes a textStyle, whose default uses the theme's fontT1 color
 * at a scaled 16sp with weight 500 and a line height equal to the font size.
 */
@Composable
fun HaloSearchViewWallet(
    modifier: Modifier = Modifier,
    textFieldValue: TextFieldValue,
    onTextFieldChange: ((TextFieldValue) -> Unit),

    placeholder: (@Composable () -> Unit)? = null,
    leadingIcon: (@Composable () -> Unit)? = null,
    cursorBrush: Brush = SolidColor(LocalTheme.current.fontT3),
    deleteIconId: Int = R.drawable.icon_input_delete,
    textStyle: TextStyle = TextStyle(
        color = LocalTheme.current.fontT1,
        fontSize = 16.sp.scale,
        fontWeight = FontWeight(500),
        textAlign = TextAlign.Start,
        lineHeight = 16.sp.scale,
    ),
    onSearch: (String) -> Unit,
){
    // The soft keyboard is hidden before onSearch is called, so results appear with the keyboard
    // already closed.
    val focus = LocalSoftwareKeyboardController.current
    Box(
        modifier = modifier,
        contentAlignment = Alignment.CenterStart
    ) {
        // textStyle is the only argument this call adds over the other two wrappers.
        TextInputBox(
            value = textFieldValue,
            deleteIconId = deleteIconId,
            keyboardOptions = KeyboardOptions.Default.copy(imeAction = ImeAction.Search),
            keyboardActions = KeyboardActions(onSearch = {
                focus?.hide()
                onSearch(textFieldValue.text)
            }),
            leadingIcon = leadingIcon,
            placeholder = placeholder,
            cursorBrush = cursorBrush,
            enable = true,
            onValueChange = onTextFieldChange,
            textStyle = textStyle
        )

    }

}
