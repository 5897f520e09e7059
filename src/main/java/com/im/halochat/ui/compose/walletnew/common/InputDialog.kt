/*
 * Shows a modal full-screen dialog that collects one short text entry and passes it to onConfirm
 * when the top bar's right icon is tapped. The dialog keeps its own field state, seeded once from
 * text. A non-empty errorMessage from the caller turns on a red border while the field is focused,
 * and any edit or clear turns it off again. On first composition it requests focus and shows the
 * soft keyboard. Tapping the dimmed backdrop or the left icon calls onDismissRequest, while taps
 * on the card itself are swallowed.
 */
package com.im.halochat.ui.compose.walletnew.common

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.im.halochat.R
import com.im.halochat.theme.HaloT3
import com.im.halochat.theme.ThemeManager
import com.im.halochat.ui.compose.common.CustomTopBar
import com.im.halochat.ui.compose.common.TextInputBox
import com.im.halochat.ui.compose.ext.scale

/**
 * Neither callback hides the dialog here; it stays on screen until the caller stops composing
 * InputDialog, so onDismissRequest and onConfirm must change the caller's state to close it.
 */
@Composable
fun InputDialog(
    title: String = "Password",
    hint: String = "Please enter the wallet password",
    placeholder: String = "Enter password",
    text: String = "",
    errorMessage: String? = null,
    onDismissRequest: () -> Unit,
    onConfirm: (String) -> Unit
) {
    // remember has no key, so text is read only on first composition; later changes to the text
    // argument do not reach the field.
    val (fieldValue, setFieldValue) = remember { mutableStateOf(TextFieldValue(text = text)) }
    // Set by onFocusChanged on the input box and read only to decide whether any border is drawn.
    val (focused, setFocused) = remember { mutableStateOf(false) }
    // Cleared by every accepted edit and by the clear icon, and set only from errorMessage, so the
    // red border means the error belongs to the value the caller last checked.
    val showError = remember { mutableStateOf(false) }
    val focusRequester = remember { FocusRequester() }
    val keyboardController = LocalSoftwareKeyboardController.current
    val themeState by ThemeManager.themeState.collectAsState()

    // Reruns only when errorMessage changes: "Wrong password" gives true, null or "" gives false.
    // Passing the same message again does not rerun it, so after an edit clears showError the
    // border stays off until the message changes.
    LaunchedEffect(errorMessage) {
        showError.value = !errorMessage.isNullOrEmpty()
    }

    // Focus the input and open the keyboard once the dialog is shown
    LaunchedEffect(Unit) {
        // The effect runs after the first composition, when focusRequester is already attached to
        // the input Box below; keyboardController can be null, in which case only focus is
        // requested.
        focusRequester.requestFocus()
        keyboardController?.show()
    }

    // usePlatformDefaultWidth = false lets the backdrop Box fill the whole window instead of the
    // platform's default dialog width.
    Dialog(
        onDismissRequest = onDismissRequest,
        properties = DialogProperties(
            usePlatformDefaultWidth = false,
            decorFitsSystemWindows = true
        )
    ) {
        // A tap anywhere on the half-transparent backdrop dismisses, with no ripple because
        // indication is null.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(themeState.white.copy(alpha = 0.5f))
                .clickable(interactionSource = null, indication = null) { onDismissRequest() },
            contentAlignment = Alignment.Center

        ) {
            // The empty clickable at the end consumes taps on the card so they do not fall through
            // to the backdrop's dismiss handler.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 20.dp.scale())
                    .clip(RoundedCornerShape(24.dp.scale()))
                    .background(themeState.white.copy(alpha = 0.9f))
                    .clickable(interactionSource = null, indication = null) { },
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Spacer(
                    modifier = Modifier
                        .height(10.dp.scale())
                )

                // The title turns the zise color once the field holds text. The right icon
                // confirms only non-empty text; an empty field makes it do nothing.
                CustomTopBar(
                    title = title,
                    leftIconRes = R.drawable.ic_top_close,
                    rightIconRes = R.drawable.ic_wallet_top_select,
                    titleColor = if (fieldValue.text.isNotEmpty()) themeState.zise else themeState.fontT3,
                    onLeftClick = onDismissRequest,
                    onRightClick = {
                        val value = fieldValue.text
                        if (value.isNotEmpty()) {
                            onConfirm(value)
                        }
                    }
                )

                Spacer(
                    modifier = Modifier
                        .height(24.dp.scale())
                )

                // The start padding here is a plain 16.dp, not passed through scale() like the
                // other sizes.
                Text(
                    text = hint,
                    style = TextStyle(
                        color = themeState.fontT1,
                        fontSize = 16.sp.scale(),
                        fontWeight = FontWeight.W600,
                        textAlign = TextAlign.Start
                    ),
                    modifier = Modifier
                        .padding(start = 16.dp)
                )

                Spacer(modifier = Modifier.height(16.dp.scale()))
                // focusRequester and onFocusChanged sit on this Box, and the padding after the
                // border insets the row by 12 at the start and 8 at the end, so the border stays
                // at the rounded edge.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp.scale())
                        .focusRequester(focusRequester)
                        .clip(RoundedCornerShape(24.dp.scale()))
                        .height(56.dp.scale())
                        .background(themeState.white)
                        .then(
                            Modifier.then(
                                if (focused) {
                                    // A border appears only while focused: red when showError is
                                    // true, otherwise white on the white background. An unfocused
                                    // box has no border even if an error is pending.
                                    if (showError.value) {
                                        Modifier
                                            .border(1.dp, themeState.fontRed, RoundedCornerShape(24.dp.scale()))
                                    } else {
                                        Modifier
                                            .border(1.dp, themeState.white, RoundedCornerShape(24.dp.scale()))
                                    }
                                } else Modifier
                            )
                        )
                        .onFocusChanged { focusState -> setFocused(focusState.isFocused) }
                        .padding(start = 12.dp.scale(), end = 8.dp.scale()),
                    contentAlignment = Alignment.CenterStart
                ) {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The field shows fieldValue and changes only through onValueChange below,
                        // so the 20-character rule and error reset apply to every keystroke and
                        // paste.
                        TextInputBox(
                            value = fieldValue,
                            modifier = Modifier.weight(1f),
                            enable = true,
                            keyboardOptions = KeyboardOptions.Default.copy(imeAction = ImeAction.Done),
                            placeholder = {
                                Text(
                                    text = placeholder,
                                    style = TextStyle(
                                        color = HaloT3,
                                        fontSize = 14.sp.scale(),
                                        fontWeight = FontWeight(500)
                                    )
                                )
                            },
                            cursorBrush = SolidColor(themeState.zise),
                            trailingIcon = {
                                Row(
                                    horizontalArrangement = Arrangement.spacedBy(8.dp.scale()),
                                    verticalAlignment = Alignment.CenterVertically
                                ) {
                                    // The clear icon appears only while the field has text, so an
                                    // empty field shows an empty trailing row.
                                    if (fieldValue.text.isNotEmpty()) {
                                        Image(
                                            painter = painterResource(R.drawable.icon_input_delete),
                                            contentDescription = "Clear",
                                            modifier = Modifier
                                                .size(18.dp.scale())
                                                .clickable {
                                                    // Replaces the value with an empty TextFieldValue,
                                                    // resetting selection to 0, and hides the error as
                                                    // an edit would.
                                                    setFieldValue(TextFieldValue(""))
                                                    showError.value = false
                                                }
                                        )
                                    }
                                }
                            },
                            onValueChange = {
                                // Input is limited to 20 characters
                                if (it.text.length <= 20) {
                                    // An edit longer than 20 characters is rejected whole rather
                                    // than cut down. With 18 characters present, pasting 5 more
                                    // gives 23 and leaves the field at 18 with the error still
                                    // shown.
                                    setFieldValue(it)
                                    showError.value = false
                                }
                            },
                        )
                    }
                }
                // Fixed space below the input so the card does not end right at the field.
                Spacer(modifier = Modifier.height(56.dp.scale()))
            }
        }
    }
}


/**
 * Relies on the defaults for hint, text and errorMessage, so the preview shows an empty field with
 * no error.
 */
@Preview
@Composable
fun InputDialogPreview() {
    InputDialog(
        title = "Enter Password",
        placeholder = "Enter Password",
        onDismissRequest = {

        },
        onConfirm = {

        }
    )
}
