/*
 * Renders a password field: an optional title above a rounded, fixed-height box that hosts
 * TextInputBox with masked text and, in login style, an eye icon that switches masking on and off.
 * The caller owns the text through textFieldValue and onAmountChange, while the composable keeps
 * only local state for visibility and focus. Focus is requested once when the field enters
 * composition, either with a caller-supplied requester or when autoFocus is true. The border color
 * follows the style, the focus flag and errorState.
 */
package com.im.halochat.ui.compose.common

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import com.im.halochat.R
import com.im.halochat.theme.haloT3
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.crdp
import com.im.halochat.ui.compose.ext.csp
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.ui.compose.ext.visible

/**
 * The modifier parameter goes to the inner input Box, not the outer Column, which always starts
 * from a fresh Modifier and fills the width.
 */
@Composable
fun PasswordInput(
    modifier: Modifier = Modifier,
    title: String = "Please enter the wallet security code",
    hint: String = "Password",
    errorState: Boolean = false,
    textFieldValue:TextFieldValue,
    externalFocusRequester: FocusRequester? = null,
    autoFocus: Boolean = true,
    isLoginStyle: Boolean = false,
    onAmountChange:(TextFieldValue)->Unit,
    ) {
    // Starts false, so text is masked until the trailing icon is clicked.
    var passwordVisible by remember { mutableStateOf(false) }
    // Written by the Column's onFocusChanged and read only by the non-login border branch.
    var focused by remember { mutableStateOf(false) }
    val internalFocusRequester = remember { FocusRequester() }
    // A caller-supplied requester takes priority, so the caller can move focus itself; the
    // internal one survives recomposition through remember.
    val focusRequester = externalFocusRequester ?: internalFocusRequester
    val keyboard = LocalSoftwareKeyboardController.current


    // LaunchedEffect keyed on Unit runs its block once while it stays in composition, so focus is
    // not requested again on every keystroke; if the condition later turns false the effect leaves
    // composition, and it relaunches if the condition turns true again.
    if (externalFocusRequester != null || autoFocus) {
        LaunchedEffect(Unit) {
            focusRequester.requestFocus()
            // The controller can be null, and then the keyboard is simply not shown.
            keyboard?.show()
        }
    }
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .onFocusChanged {
                // Updates the focused flag that drives the trading-style border.
                focused = it.isFocused
            }
            .padding(
                horizontal = if (isLoginStyle) 0.dp else 14.dp,
                vertical = 0.dp
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // 标题
        if (!isLoginStyle) {
            // The title appears only outside login style, with an 8dp gap below it.
            Text(
                title,
                style = TextStyle(
                    color = LocalTheme.current.fontT1,
                    fontSize = 12.csp(),
                    fontWeight = FontWeight(500),
                )
            )
            Spacer(Modifier.height(8.dp))
        }

        // The same shape is used for clipping and for the border, so both follow the same corners:
        // 24dp scaled in login style, 10 via crdp otherwise.
        val inputShape = RoundedCornerShape(if (isLoginStyle) 24.dp.scale() else 10.crdp())
        // In login style the border always shows: red on error, light grey otherwise. In the other
        // style it shows only while focused, so an error while unfocused draws no border.
        val isFocusedBorder = if (isLoginStyle) {
            //登陆页面是常亮的
            when {
                errorState -> Modifier.border(1.dp, LocalTheme.current.fontRed, inputShape)
                else -> Modifier.border(1.dp, Color(0xFFE5E5E5), inputShape)
            }
        } else {
            //交易页面是focused渲染的
            if (focused) {
                when {
                    errorState -> Modifier.border(1.dp, LocalTheme.current.fontRed, inputShape)
                    else -> Modifier.border(1.dp, LocalTheme.current.zise, inputShape)
                }
            } else Modifier
        }




        val bgColor: Color = LocalTheme.current.white


        // Order matters: the background is drawn after the clip so it follows the rounded corners,
        // and the border comes after the background so it draws on top. The padding is applied
        // last, so it only insets the content by 8dp on the start side.
        Box(
            modifier = modifier
                .focusRequester(focusRequester)
                .clip(inputShape)
                .height(48.dp)
                .background(bgColor)
                .then(isFocusedBorder)

                .padding(
                    start = 8.dp,
                ),
            contentAlignment = Alignment.CenterStart,
        ) {

            // The keyboard action button is labelled Search. Each character is shown as '*' unless
            // passwordVisible is true.
            TextInputBox(
                value = textFieldValue,
                keyboardOptions = KeyboardOptions.Default.copy(imeAction = ImeAction.Search),
                visualTransformation = if (passwordVisible) VisualTransformation.None else PasswordVisualTransformation('*'),
                cursorBrush = SolidColor(LocalTheme.current.zise),
                enable = true,
                placeholder = {
                    Text(
                        hint,
                        style = TextStyle(
                            color = haloT3,
                            fontSize = 14.csp(),
                            fontWeight = FontWeight(500),
                        )
                    )
                },
                onValueChange = onAmountChange,
                trailingIcon = {
                    val invitationIconVisbile = isLoginStyle
                    TextFieldIcon(
                        modifier = Modifier
                        .clickable {
                            // Flipping this also swaps the icon between the visible-on and
                            // visible-off drawables. The icon is shown only in login style.
                            passwordVisible = !passwordVisible
                        }
                        .visible(invitationIconVisbile)
                        .size(width = 26.crdp(), height = 28.crdp())
                        .padding(
                            start = 9.5.crdp(), top = 9.crdp(), end = 10.5.crdp(), bottom = 11.crdp()
                        ),
                        res = if (passwordVisible) R.drawable.ev_visible_on else R.drawable.ev_visible_off,
                    )
                }

            )


        }
    }


}
