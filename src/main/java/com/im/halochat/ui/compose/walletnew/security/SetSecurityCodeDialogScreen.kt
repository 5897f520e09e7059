/*
 * Collects a new security code twice plus an acknowledgement tick, and hands the first code to the
 * caller once all three agree. All input lives in remembered state, so each keystroke or tick
 * recomposes the screen and recomputes the confirm field's error flag and the button's enabled
 * state. On first composition the first field takes focus and the keyboard is asked to show.
 * Tapping empty screen space drops focus, and the close icon only forwards to onDismissRequest.
 */
package com.im.halochat.ui.compose.walletnew.security

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.common.BlueButton
import com.im.halochat.ui.compose.common.CustomTopBar
import com.im.halochat.ui.compose.common.PasswordInput
import com.im.halochat.ui.compose.common.WithoutBackgroundTemplate
import com.im.halochat.ui.compose.compositionLocal.LocalTheme

/**
 * Both callbacks default to null, so when one is omitted the close icon or the confirm button does
 * nothing. confirm receives only the plain text of the first field.
 */
@Composable
fun SetSecurityCodeDialogScreen(onDismissRequest: (() -> Unit)? = null, confirm: ((String) -> Unit)? = null) {
    // TextFieldValue also carries cursor and selection, but every comparison below reads only its
    // text.
    val securityCode = remember { mutableStateOf(TextFieldValue("")) }
    val confirmSecurityCode = remember { mutableStateOf(TextFieldValue("")) }
    // Starts unchecked, so the confirm button is disabled until the user ticks the box, even if
    // both codes already match.
    val agreement = remember { mutableStateOf(false) }

    // Passed to the first PasswordInput as externalFocusRequester, which lets the effect below
    // move focus into that field.
    val securityCodeFocusRequester = remember { FocusRequester() }
    val keyboardController = LocalSoftwareKeyboardController.current
    val focusManager = LocalFocusManager.current
    // With the Unit key the effect runs once when the screen enters composition, not on each
    // recomposition caused by typing.
    LaunchedEffect(Unit) {
        //打开输入框立即获取焦点
        securityCodeFocusRequester.requestFocus()
        // The controller can be null when no software keyboard is available, and the safe call
        // then skips showing it.
        keyboardController?.show()
    }      // 触发弹出键盘


    WithoutBackgroundTemplate(
        modifier = Modifier
            .fillMaxSize()
            .pointerInput(Unit) {
                // The tap detector sits on the whole-screen modifier, so a tap outside the inputs
                // clears focus from whichever field holds it.
                detectTapGestures(onTap = {
                    focusManager.clearFocus()
                })
            },
        topBar = {
            CustomTopBar(
                title = "",
                rightIconRes = R.drawable.ic_top_close,
                onRightClick = {
                    onDismissRequest?.invoke()
                },
            )
        },
        containerColor = LocalTheme.current.background)  {

        // Only the title and description sit in this padded column; the inputs, hint, checkbox row
        // and button below are direct children of the template's content.
        Column (
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 14.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            Spacer(modifier = Modifier.height(14.dp))

            //标题
            Text(
                text = LanguageUtils.getUiString(R.string.a_wallet_security_code_2),
                style = TextStyle(
                    color = LocalTheme.current.fontT1,
                    fontSize = 24.sp,
                    fontWeight = FontWeight(800),
                    textAlign = TextAlign.Center
                )
            )

            Spacer(modifier = Modifier.height(12.dp))

            //描述
            Text(
                text = LanguageUtils.getUiString(R.string.a_required_fo_login_and_signing_),
                style = TextStyle(
                    color = LocalTheme.current.fontT5,
                    fontSize = 12.sp,
                    fontWeight = FontWeight(500)
                )
            )
        }

        Spacer(modifier = Modifier.height(26.dp))

        //安全码输入
        PasswordInput(
            title = LanguageUtils.getUiString(R.string.a_wallet_new_security_code),
            hint = LanguageUtils.getUiString(R.string.a_wallet_new_security_code),
            textFieldValue = securityCode.value,
            externalFocusRequester = securityCodeFocusRequester,
            autoFocus = true,
            onAmountChange = { securityCode.value = it }
        )

        // The confirm field below is flagged as an error whenever its text differs from the first.
        // This includes the moment the user has typed into the first field but not yet into the
        // second, for example "123456" against "".
        Spacer(modifier = Modifier.height(14.dp))

        //二次输入安全码
        PasswordInput(
            title = LanguageUtils.getUiString(R.string.a_wallet_confirm_security_code),
            hint = LanguageUtils.getUiString(R.string.a_wallet_new_security_code),
            errorState = securityCode.value.text != confirmSecurityCode.value.text,
            textFieldValue = confirmSecurityCode.value,
            autoFocus = false,
            onAmountChange = { confirmSecurityCode.value = it },
        )

        // The hint below is only displayed text. The length rule is actually applied in the
        // button's enable condition.
        Spacer(modifier = Modifier.height(6.dp))

        //长度提示
        Text(
            modifier = Modifier
                .padding(start = 14.dp),
            text = LanguageUtils.getUiString(R.string.a_wallet_security_code_length_hint),
            style = TextStyle(
                color = LocalTheme.current.fontT5,
                fontSize = 12.sp,
                fontWeight = FontWeight(500)
            )
        )

        Spacer(modifier = Modifier.height(12.dp))

        //同意
        Row(
            modifier = Modifier
                .padding(horizontal = 14.dp)
                .clip(RoundedCornerShape(3.dp)),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // The icon is chosen from agreement on every recomposition. The circular clip keeps
            // the click ripple inside the round checkbox area.
            Image(
                painter = painterResource(id = if(agreement.value) {
                    R.drawable.icon_checked
                } else {
                    R.drawable.icon_unchecked
                }),
                contentDescription = "",
                modifier = Modifier
                    .clip(CircleShape)
                    .clickable {
                        // Only the icon is clickable, so tapping the text beside it does not
                        // change the tick.
                        agreement.value = !agreement.value
                    }
            )

            Spacer(modifier = Modifier.width(6.dp))

            Text(
                text = LanguageUtils.getUiString(R.string.a_wallet_security_code_knowledge_confirm),
                style = TextStyle(
                    color = LocalTheme.current.fontT5,
                    fontSize = 12.sp,
                    fontWeight = FontWeight(500)
                )
            )
        }

        Spacer(modifier = Modifier.height(12.dp))


        // The button is enabled when the texts are equal, at least six characters long and the box
        // is ticked. For example, "123456" twice with the box ticked enables it. "12345" twice
        // does not, and two empty fields fail the length test. No upper length limit or character
        // check happens here, and clicking passes the first field's text to confirm.
        BlueButton(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 14.dp),
            title = LanguageUtils.getUiString(R.string.a_wallet_confirm),
            disableTextColor = LocalTheme.current.fontT3,
            enable = securityCode.value.text == confirmSecurityCode.value.text &&
                    securityCode.value.text.length >= 6 &&
                    agreement.value,
            onClick = { confirm?.invoke(securityCode.value.text) }
        )

        // Bottom spacing below the button.
        Spacer(modifier = Modifier.height(12.dp))

    }
}
