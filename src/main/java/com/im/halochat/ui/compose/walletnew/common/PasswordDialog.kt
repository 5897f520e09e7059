/*
 * Shows a modal password prompt that keeps the typed text, the mask toggle, the field's focus flag
 * and an error flag in remembered state for as long as the dialog stays in composition. When the
 * dialog opens, it focuses the field, shows the keyboard and switches its window to resize for the
 * keyboard, then restores the old mode when it closes. Each edit updates the text and clears the
 * error flag. The tick runs the optional validator and then either calls onConfirm or raises the
 * flag. The red border and the error text both read that flag, and the text also needs a non-empty
 * errorMessage.
 */
package com.im.halochat.ui.compose.walletnew.common

import android.app.Activity
import android.view.WindowManager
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
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.compose.ui.window.DialogWindowProvider
import com.im.halochat.R
import com.im.halochat.theme.HaloT3
import com.im.halochat.ui.compose.common.TextInputBox
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.scale

/**
 * 密码输入弹窗组件
 * @param title 弹窗标题
 * @param hint 输入框上方提示文本
 * @param placeholder 输入框占位符
 * @param errorMessage 错误提示信息（不为空时显示）
 * @param onDismissRequest 关闭弹窗回调
 * @param onConfirm 确认回调（输入密码后）
 * @param passwordValidator 密码验证函数（可选，返回true表示密码正确）
 */
@Composable
fun PasswordDialog(
    title: String = "Password",
    hint: String = "Please enter the wallet password",
    placeholder: String = "Enter password",
    errorMessage: String? = null,
    onDismissRequest: () -> Unit,
    onConfirm: (String) -> Unit,
    passwordValidator: ((String) -> Boolean)? = null
) {
    // 密码输入值
    val password = remember { mutableStateOf(TextFieldValue("")) }
    // 密码可见性
    val isPasswordVisible = remember { mutableStateOf(false) }
    //焦点监听
    val isFocused = remember { mutableStateOf(false) }
    // 错误提示状态
    val showError = remember { mutableStateOf(false) }
    //焦点
    val focusRequester = remember { FocusRequester() }
    //软键盘
    val keyboardController = LocalSoftwareKeyboardController.current
    //主题
    val theme = LocalTheme.current

    // 当外部错误信息变化时更新
    LaunchedEffect(errorMessage) {
        // Keyed on errorMessage, so this runs on first composition and again only when the message
        // changes. If the parent passes the same message twice, it does not run again. For
        // example, after a "Wrong" message the user types, which clears the flag, and a second
        // "Wrong" leaves the error hidden until the message differs.
        showError.value = !errorMessage.isNullOrEmpty()
    }

    // With usePlatformDefaultWidth false, the content is not held to the platform dialog width, so
    // the scrim Box below can fill the window. The dialog never hides itself. The caller stops
    // composing it, either through onDismissRequest (back press, the scrim or the close icon) or
    // after onConfirm.
    Dialog(
        onDismissRequest = onDismissRequest,
        properties = DialogProperties(
            usePlatformDefaultWidth = false,
            decorFitsSystemWindows = true
        )
    ) {
        // Keyed on Unit, so focus and keyboard are requested once when the dialog enters composition.
        // It runs in the dialog's own composition, whose field holds focusRequester by then.
        // keyboardController may be null, and then only focus is requested.
        LaunchedEffect(Unit) {
            focusRequester.requestFocus()
            keyboardController?.show()
        }
        // Inside Dialog content, LocalView is the dialog's own view, whose parent is checked below
        // for a DialogWindowProvider.
        val view = LocalView.current
        val context = LocalContext.current
        // Stays null when the context is not an Activity, and then no fallback window exists.
        val activity = context as? Activity

        // Keyed on view: if the view changes, onDispose restores the old mode before the effect
        // applies resize to the new window.
        DisposableEffect(view) {
            // Prefers the dialog's own window and falls back to the activity window only when the
            // view's parent does not provide one. If both are missing, nothing below changes.
            val dialogWindow =
                (view.parent as? DialogWindowProvider)?.window ?: activity?.window
            // Read before the overwrite on the next line so that disposal can put the previous
            // mode back.
            val oldMode =
                dialogWindow?.attributes?.softInputMode
            // With ADJUST_RESIZE, the window shrinks when the keyboard opens, so the centred card
            // is laid out in the space above it.
            dialogWindow?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

            onDispose {
                // Restores only when a window was found and its mode was read, which pairs every
                // change with one restore.
                if (dialogWindow != null && oldMode != null) {
                    dialogWindow.setSoftInputMode(oldMode)
                }
            }
        }
        // 遮罩层
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.Black.copy(alpha = 0.5f))
                .clickable(interactionSource = null, indication = null, onClick = onDismissRequest),
            contentAlignment = Alignment.Center
        ) {
            // 弹窗主体
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 20.dp.scale())
                    .clip(RoundedCornerShape(24.dp.scale()))
                    .background(Color.White.copy(alpha = 0.9f))
                    .clickable(interactionSource = null, indication = null, onClick = {})
            ) {
                // 顶部标题栏（左侧关闭按钮 + 中间标题 + 右侧完成按钮）
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(
                            horizontal = 16.dp.scale(),
                            vertical = 12.dp.scale()
                        ),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.Top
                ) {
                    // 左侧关闭按钮（X符号）
                    Image(
                        painter = painterResource(id = R.drawable.icon_close),
                        contentDescription = "Close",
                        modifier = Modifier
                            .size(24.dp.scale())
                            .clickable(onClick = onDismissRequest)
                    )

                    // 中间标题
                    Text(
                        text = title,
                        style = TextStyle(
                            color = theme.fontT1,
                            fontSize = 16.sp.scale(),
                            fontWeight = FontWeight(600),
                            textAlign = TextAlign.Center
                        )
                    )

                    // 右侧完成按钮（✓符号）
                    Image(
                        painter = painterResource(id = R.drawable.icon_checked),
                        contentDescription = "Confirm",
                        modifier = Modifier
                            .size(24.dp.scale())
                            .then(
                                if (password.value.text.isNotEmpty()) {
                                    // The click handler is attached only while text is non-empty.
                                    // With an empty field, the plain Modifier on the other branch
                                    // leaves the tick inert, and the fontT3 tint marks it as
                                    // disabled.
                                    Modifier.clickable(onClick = {
                                        // 执行密码验证或直接返回
                                        val inputPassword = password.value.text
                                        if (passwordValidator != null) {
                                            // When the check fails, onConfirm is not called and
                                            // the dialog stays open with showError set. The error
                                            // text appears only if errorMessage is non-empty.
                                            // Without a message, the only sign is the red border
                                            // while the field is focused.
                                            if (passwordValidator(inputPassword)) {
                                                onConfirm(inputPassword)
                                            } else {
                                                showError.value = true
                                            }
                                        } else {
                                            // Without a validator, any non-empty text is passed
                                            // straight on, and the caller decides whether it is
                                            // correct by supplying errorMessage.
                                            onConfirm(inputPassword)
                                        }
                                    })
                                } else {
                                    Modifier
                                }
                            ),
                        colorFilter = if (password.value.text.isEmpty()) ColorFilter.tint(
                            theme.fontT3
                        ) else null
                    )
                }

                Spacer(modifier = Modifier.height(8.dp.scale()))

                // 提示文本
                Text(
                    text = hint, modifier = Modifier.padding(start = 16.dp),
                    style = TextStyle(
                        color = theme.fontT1,
                        fontSize = 14.sp.scale(),
                        textAlign = TextAlign.Start
                    )
                )

                // Fixed gap between the hint and the field. The hint's start padding is a plain
                // 16.dp, while the field's horizontal padding goes through scale().
                Spacer(modifier = Modifier.height(16.dp.scale()))

                // 密码输入框
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp.scale())
                        .focusRequester(focusRequester)
                        .clip(RoundedCornerShape(24.dp.scale()))
                        .height(56.dp.scale())
                        .background(theme.white)
                        .then(
                            // 仅在获得焦点时显示边框，出错时为红色
                            if (isFocused.value) {
                                // A border is drawn only while focused, and it is red only when
                                // showError is also set. An unfocused field shows no border even
                                // when there is an error. When the field is focused with no error,
                                // the border uses theme.white, the same colour as the fill.
                                if (showError.value) {
                                    Modifier.border(1.dp, theme.fontRed, RoundedCornerShape(24.dp.scale()))
                                } else {
                                    Modifier.border(1.dp, theme.white, RoundedCornerShape(24.dp.scale()))
                                }
                            } else {
                                Modifier
                            }
                        )
                        .onFocusChanged { focusState ->
                            isFocused.value = focusState.isFocused
                        }
                        .padding(start = 12.dp.scale(), end = 8.dp.scale())
                    ,
                    contentAlignment = Alignment.CenterStart
                ) {
                    // The Row holds only the input, and weight(1f) lets it take the full width
                    // left after the padding. The trailing icons sit inside TextInputBox.
                    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                        // Every onValueChange clears showError, so an error from the validator or
                        // from errorMessage disappears on the first edit. Masking with '*' changes
                        // only how the text is drawn. The stored value stays plain and is what the
                        // tick passes to the validator and onConfirm.
                        TextInputBox(
                            modifier = Modifier.weight(1f),
                            value = password.value,
                            enable = true,
                            onValueChange = { newText ->
                                password.value = newText
                                // 输入时清除错误提示
                                showError.value = false
                            },
                            keyboardOptions = KeyboardOptions.Default.copy(
                                imeAction = ImeAction.Done
                            ),
                            visualTransformation = if (isPasswordVisible.value) VisualTransformation.None else PasswordVisualTransformation(
                                '*'
                            ),
                            cursorBrush = SolidColor(theme.zise),
                            // 占位文本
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
                            trailingIcon = {
                                Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp.scale())) {
                                    // 明文/暗文切换按钮
                                    Image(
                                        painter =
                                            if (isPasswordVisible.value) painterResource(id = R.drawable.icon_wallet_preview) else painterResource(
                                                id = R.drawable.icon_wallet_unpreview
                                            ),
                                        contentDescription = if (isPasswordVisible.value) "Hide" else "Show",
                                        modifier = Modifier
                                            .size(18.dp.scale())
                                            .clickable(onClick = {
                                                isPasswordVisible.value = !isPasswordVisible.value
                                            })
                                    )


                                    // 清空按钮
                                    if (password.value.text.isNotEmpty()) {
                                        // Shown only while there is text. It resets the value to
                                        // an empty TextFieldValue, which clears the text and puts
                                        // the cursor back at zero, and hides the error. The tick
                                        // then becomes inert again.
                                        Image(
                                            painter = painterResource(id = R.drawable.icon_input_delete),
                                            contentDescription = "Clear",
                                            modifier = Modifier
                                                .size(18.dp.scale())
                                                .clickable(onClick = {
                                                    password.value = TextFieldValue("")
                                                    showError.value = false
                                                })
                                        )
                                    }
                                }
                            }
                        )


                    }

                }

                // 错误提示文本
                if (showError.value && !errorMessage.isNullOrEmpty()) {
                    // The spacer is inside the condition, so the card gains the 8.dp gap only
                    // while the message is visible. For example, when errorMessage is "Wrong
                    // password" and showError is false, the card is 8.dp plus the text height
                    // shorter.
                    Spacer(modifier = Modifier.height(8.dp.scale()))

                    // The isNullOrEmpty check above smart-casts errorMessage to a non-null String
                    // here.
                    Text(
                        text = errorMessage,
                        modifier = Modifier
                            .padding(horizontal = 16.dp.scale()),
                        style = TextStyle(
                            color = theme.fontRed,
                            fontSize = 12.sp.scale(),
                            fontWeight = FontWeight(400)
                        )
                    )
                }

                // 底部留白
                Spacer(modifier = Modifier.height(20.dp.scale()))
            }


        }
    }
}
