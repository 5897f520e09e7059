/*
 * Shows a modal password prompt whose rounded card sits at the bottom of a dimmed full-screen
 * scrim, and focuses the input and raises the keyboard shortly after it appears. The typed text
 * stays in local state. The top bar's right action either hands the text straight to onConfirm or,
 * when a validator is given, runs the validator first and on rejection raises an error flag. That
 * flag reddens the focused field border and reveals the error line, and any edit or a tap on the
 * clear icon lowers it again. A tap on the scrim or on the left top-bar icon calls
 * onDismissRequest, while taps on the card itself are swallowed.
 */
package com.im.halochat.ui.compose.walletnew.common

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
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
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.im.halochat.R
import com.im.halochat.theme.haloT3
import com.im.halochat.ui.compose.common.CustomTopBar
import com.im.halochat.ui.compose.common.TextInputBox
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.scale

import kotlinx.coroutines.delay

/**
 * The dialog keeps no visibility state of its own, so it stays on screen until the caller stops
 * composing it after onConfirm or onDismissRequest. onConfirm receives the raw field text,
 * untrimmed.
 */
@Composable
fun PasswordContentDialog(
    title: String = "Password",
    hint: String = "Please enter the wallet password",
    placeholder: String = "Enter password",
    errorMessage: String? = "Wrong Password",
    onDismissRequest: () -> Unit,
    onConfirm: (password: String) -> Unit,
    passwordValidator: ((String) -> Boolean)? = null
) {
    // Held as a TextFieldValue so cursor and selection survive recomposition. This and the flags
    // below are lost once the dialog leaves composition, so reopening starts empty and masked.
    var password by remember { mutableStateOf(TextFieldValue("")) }
    // Starts false, so the text is masked with '*' until the eye icon is tapped.
    var passwordVisible by remember { mutableStateOf(false) }
    // Only gates the border: with no focus, no border is drawn even while showError is true.
    var hasFocus by remember { mutableStateOf(false) }
    // Set only when a supplied validator rejects the text, and cleared by any edit or by the clear
    // icon.
    var showError by remember { mutableStateOf(false) }

    // 键盘控制
    val focusRequester = remember { FocusRequester() }
    // May be null when no software keyboard controller is available, hence the safe call below.
    val keyboard = LocalSoftwareKeyboardController.current
    val theme = LocalTheme.current

    // 自动弹出键盘（延迟 100ms）
    LaunchedEffect(Unit) {
        // Runs once per entry into composition. The short wait lets the dialog content compose so
        // focusRequester is attached to the input modifier, because requestFocus on an unattached
        // requester throws.
        delay(100)
        focusRequester.requestFocus()
        keyboard?.show()
    }

    // With the default width off the content can span the screen, and with decor fitting off the
    // window draws under the system bars, so the inset paddings below decide where the card sits.
    Dialog(
        onDismissRequest = onDismissRequest,
        properties = DialogProperties(
            usePlatformDefaultWidth = false,
            decorFitsSystemWindows = false
        )
    ) {
        // 1. 外层 Box：负责全屏点击关闭
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.Black.copy(alpha = 0.2f))
                // 点击黑色区域关闭
                .clickable(
                    interactionSource = null,
                    indication = null,
                    onClick = { onDismissRequest() }
                ),
            contentAlignment = Alignment.BottomCenter
        ) {
            // This column has no click handler, so a tap on its bottom padding reaches the scrim's
            // clickable and dismisses the dialog. Because the navigation-bar padding is applied
            // first, imePadding only adds the part of the keyboard height beyond it, and the two
            // are not summed.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    // 2. 添加导航栏和键盘 Padding
                    // 这会让整个 Column 以及背景色块自动避开屏幕底部
                    .navigationBarsPadding()
                    .imePadding()
                    .padding(bottom = 12.dp.scale()),
                verticalArrangement = Arrangement.Top, // Top，让内容自然堆叠
                horizontalAlignment = Alignment.Start// Start，让内容左对齐
            ) {
                // Clip comes before background so the fill is rounded. The empty clickable
                // consumes taps so they never reach the scrim's dismiss handler.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 20.dp.scale())
                        .clip(RoundedCornerShape(24.dp.scale()))
                        .background(LocalTheme.current.fontT2)
                        // 3. 内层拦截：防止点击背景块时误触发关闭
                        // 消费点击事件
                        .clickable(
                            interactionSource = null,
                            indication = null,
                            onClick = {  }
                        ),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    //上部间距
                    Spacer(modifier = Modifier.height(10.dp.scale()))
                    val leftIconUrl = R.drawable.ic_top_close
                    val rightIcon = R.drawable.ic_wallet_top_select
                    // The tint only signals whether text exists; the right action stays clickable
                    // even when the field is empty.
                    val rightIconTintTemp = (if (password.text.isNotEmpty()) {
                        theme.zise
                    } else {
                        theme.fontT3
                    })
                    CustomTopBar(
                        title = title,
                        leftIconRes = leftIconUrl,
                        rightIconRes = rightIcon,
                        rightIconTint = rightIconTintTemp,
                        onLeftClick = { onDismissRequest() },
                        onRightClick = {
                            // 校验
                            val pw = password.text
                            if (passwordValidator != null) {
                                // On rejection the dialog stays open and onConfirm is not called;
                                // the user sees the error until they edit or clear the field.
                                if (passwordValidator(pw)) {
                                    onConfirm(pw)
                                } else {
                                    showError = true
                                }
                            } else {
                                // Without a validator any text is confirmed, including an empty
                                // string.
                                onConfirm(pw)
                            }
                        },)
                    Spacer(modifier = Modifier.height(24.dp.scale()))
                    Text(
                        text = hint,
                        modifier = Modifier.padding(start = 16.dp),
                        style = TextStyle(
                            color = theme.fontT1,
                            fontSize = 16.sp.scale(),
                            fontWeight = FontWeight.W600,
                            textAlign = TextAlign.Start
                        )
                    )
                    Spacer(modifier = Modifier.height(16.dp.scale()))
                    // The focus requester is attached here, so the delayed requestFocus above
                    // targets this input box. The background comes after clip and height, so it
                    // paints a white 56dp pill.
                    val modifierTemp = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp.scale())
                        .focusRequester(focusRequester)
                        .clip(RoundedCornerShape(24.dp.scale()))
                        .height(56.dp.scale())
                        .background(theme.white)
                    // The border is chosen from two flags: focused with an error gives a 1dp red
                    // outline, focused without one gives a white outline on the white fill, and
                    // unfocused adds nothing.
                    val color = if (hasFocus){
                        if (showError){
                            Modifier
                                .border(1.dp,theme.fontRed, RoundedCornerShape(24.dp.scale()))
                        }else{
                            Modifier
                                .border(1.dp, theme.white, RoundedCornerShape(24.dp.scale()))
                        }
                    } else {
                        Modifier
                    }

                    // 密码输入框
                    Box(
                        modifier = modifierTemp
                            .then(color)
                            .onFocusChanged {
                            // The only writer of hasFocus, so the border follows focus changes
                            // reported to this Box.
                            hasFocus = it.isFocused
                            }
                            .padding(start = 12.dp.scale(), end = 8.dp.scale()),
                        contentAlignment = Alignment.CenterStart
                    ) {
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // Weight makes the input take all of the row's width; the eye and
                            // clear icons live inside it as its trailing icon.
                            TextInputBox(
                                modifier = Modifier
                                    .weight(1f),
                                value = password,
                                keyboardOptions = KeyboardOptions.Default.copy(
                                    imeAction = ImeAction.Done,
                                ),
                                placeholder = {
                                    Text(
                                        placeholder,
                                        style = TextStyle(
                                            color = haloT3,
                                            fontSize = 16.sp.scale(),
                                            fontWeight = FontWeight(500)
                                        )
                                    )
                                },
                                trailingIcon = {
                                    Row(
                                        horizontalArrangement = Arrangement.spacedBy(8.dp.scale()),
                                        verticalAlignment = Alignment.CenterVertically
                                    ) {
                                        // Tapping flips passwordVisible, which swaps this icon and
                                        // the visualTransformation below in the same
                                        // recomposition.
                                        Image(
                                            painter = painterResource(
                                                if (passwordVisible)
                                                    R.drawable.icon_wallet_preview
                                                else
                                                    R.drawable.icon_wallet_unpreview
                                            ),
                                            contentDescription = if (passwordVisible) "Hide" else "Show",
                                            modifier = Modifier
                                                .size(18.dp.scale())
                                                .clickable {
                                                    // Only display changes here; password.text is
                                                    // untouched.
                                                    passwordVisible = !passwordVisible
                                                }
                                        )
                                        // Shown only when there is text to clear. For example,
                                        // typing "a" makes it appear, and tapping it empties the
                                        // field and hides it again.
                                        if (password.text.isNotEmpty()) {
                                            Spacer(modifier = Modifier.width(4.dp.scale()))
                                            Image(
                                                painter = painterResource(R.drawable.ic_wallet_pwd_dialog_clear),
                                                contentDescription = "Clear",
                                                modifier = Modifier
                                                    .size(24.dp.scale())
                                                    .clickable {
                                                        password = TextFieldValue("")
                                                        // Without this reset, a red border left over from a
                                                        // rejected entry would stay on the empty field until
                                                        // the next keystroke.
                                                        showError = false
                                                    }
                                            )
                                        }
                                    }
                                },
                                cursorBrush = SolidColor(theme.zise),
                                enable = true,
                                onValueChange = {
                                    password = it
                                    showError = false // 一旦修改立即消除错误状态
                                },
                                visualTransformation = if (passwordVisible)
                                    VisualTransformation.None
                                else
                                    PasswordVisualTransformation('*')
                            )
                        }
                    }
                    // The fixed 36dp height reserves room for the error line, so the card does not
                    // change height when the message appears or disappears.
                    Box(
                        modifier = Modifier
                            .height(36.dp.scale())
                            .fillMaxWidth()
                            .padding(horizontal = 16.dp.scale()),
                        contentAlignment = Alignment.CenterStart
                    ) {
                        // The error line needs both the raised flag and a message. A null or empty
                        // errorMessage still gives the red border when focused, but no text.
                        if (showError && !errorMessage.isNullOrEmpty()){
                            Text(
                                errorMessage,
                                style = TextStyle(
                                    color = theme.fontRed,
                                    fontSize = 12.sp.scale(),
                                    fontWeight = FontWeight(400)
                                )
                            )
                        }
                    }
                    // Bottom inner spacing of the card, below the reserved error row.
                    Spacer(modifier = Modifier.height(20.dp.scale()))

                }
            }
        }
    }
}
