/*
 * Renders a security-code entry panel whose state lives in three remembered values: the bio
 * toggle, the wrong-code flag and the typed code. The isLoginStyle flag only picks the layout: a
 * scaled, rounded card with a round check button, or a plain column with a full-width confirm
 * button. Both layouts share the same states and the same submitSecurityCode call. Each edit
 * clears the wrong-code flag. The forget-code slot appears only while that flag is set, and the
 * flag is handed to submitSecurityCode as wrongState along with the validator, the success
 * callback and the code state.
 */
package com.im.halochat.ui.compose.common

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.compositionLocal.localTheme
import com.im.halochat.ui.compose.ext.scale

// Security code entry screen: code field, optional biometric toggle, confirm action and
// forget-code content, laid out either as a rounded login card or as a plain column.
@Composable
fun SecurityCodeScreen(
    modifier: Modifier = Modifier,
    showEnableBio: Boolean = true, //是否包含Enable Bio
    needCheck: Boolean = true,
    isLoginStyle: Boolean = false,
    forgetCodeContent: @Composable () -> Unit = {
        ForgetCodeView(3)
    },
    passwordValidator: ((String, (Boolean) -> Unit) -> Unit)? = null, // (input, callback)
    passwordSucceed: (String) -> Unit = {}
) {
    // Starts off and changes only when EnableBox is clicked in either layout; nothing else in this
    // function reads it.
    val enableBioValue = remember { mutableStateOf(false) }
    // Set to false again by every keystroke through onAmountChange. While it is true,
    // PasswordInput gets errorState and forgetCodeContent is shown under the field.
    val errorShown = remember { mutableStateOf(false) }
    // Holds the text together with its selection. Plain remember keeps it across recompositions
    // but not across activity recreation.
    val securityCodeValue = remember { mutableStateOf(TextFieldValue("")) }
    // Read here because CompositionLocal.current may only be called during composition, not inside
    // the onClick lambdas that need it.
    val localHapticFeedback = LocalHapticFeedback.current

    // The states are remembered above this branch, so flipping isLoginStyle at runtime keeps the
    // typed code and the error flag.
    if (isLoginStyle) {
        val theme = localTheme.current;
        // Only the top corners are rounded, and all spacing goes through scale(), unlike the plain
        // layout.
        Column(
            modifier = modifier
                .fillMaxWidth()
                .clip(
                    RoundedCornerShape(
                        topStart = 24.dp.scale(),
                        topEnd = 24.dp.scale(),
                        bottomStart = 0.dp,
                        bottomEnd = 0.dp,
                    )
                )
                .background(theme.halo_bg_secondary_80)
                .padding(top = 24.dp.scale(), bottom = 24.dp.scale())
            ,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The title and the check button share one Box, so the title stays centred across the
            // full width while the button sits at the right edge.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        horizontal = 20.dp.scale(),
                    )
            ) {
                Text(
                    text = LanguageUtils.getUiString(R.string.a_wallet_wallet_security_code),
                    modifier = Modifier.align(Alignment.Center),
                    style = TextStyle(
                        color = theme.fontT1,
                        fontSize = 17.sp.scale(),
                        fontWeight = FontWeight(700),
                    )
                )
                // Recomputed on each recomposition. An empty code gives grey (0xFFD4D4D4) and no
                // clicks; after typing "1" it turns purple (0xFF703EFF) and becomes clickable.
                val isInputActive = securityCodeValue.value.text.isNotEmpty()
                val bgColor = if (isInputActive) Color(0xFF703EFF) else Color(0xFFD4D4D4)
                // Because clickable is disabled while isInputActive is false, this button cannot
                // submit an empty code.
                Box(
                    modifier = Modifier
                        .size(44.dp.scale())
                        .align(Alignment.CenterEnd)
                        .clip(CircleShape)
                        .background(bgColor)
                        .clickable(
                            enabled = isInputActive,
                            onClick = {
                                submitSecurityCode(
                                    needVerify = needCheck,
                                    onVerifyPassword = passwordValidator,
                                    onEnter = passwordSucceed,
                                    codeState = securityCodeValue,
                                    hapticFeedback = localHapticFeedback,
                                    wrongState = errorShown
                                )
                            }
                        ),
                    contentAlignment = Alignment.Center
                ) {
                    Icon(
                        painter = painterResource(id = R.drawable.ic_check),
                        contentDescription = "Confirm",
                        modifier = Modifier.size(20.dp.scale()),
                        tint = Color.White
                    )
                }
            }
            Spacer(modifier = Modifier.height(18.dp.scale()))
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        horizontal = 25.dp.scale(),
                    )
            ) {
                Text(
                    text = LanguageUtils.getUiString(R.string.a_please_enter_security_code),
                    modifier = Modifier.align(Alignment.CenterStart),
                    style = TextStyle(
                        color = theme.fontT1,
                        fontSize = 14.sp.scale(),
                        fontWeight = FontWeight(500),
                    )
                )
            }

            Spacer(modifier = Modifier.height(12.dp.scale()))

            // Focuses the field at once in this layout; the plain layout passes autoFocus = false.
            PasswordInput(
                modifier = Modifier.padding(
                    horizontal = 20.dp.scale()
                ),
                textFieldValue = securityCodeValue.value,
                errorState = errorShown.value,
                autoFocus = true,
                onAmountChange = {
                    errorShown.value = false
                    securityCodeValue.value = it
                }
            )
            // The caller's slot, which defaults to ForgetCodeView(3), sits directly under the
            // field and disappears as soon as the user edits the code.
            if (errorShown.value) {
                forgetCodeContent()
            }

            // The spacer lives inside this check, so with the bio row hidden the card ends right
            // after the field or the forget-code content.
            if (showEnableBio) {
                Spacer(modifier = Modifier.height(24.dp.scale()))
                EnableBox(
                    enabled = enableBioValue.value,
                    title = LanguageUtils.getUiString(R.string.a_wallet_wallet_enable_bio),
                    onClick = {
                        enableBioValue.value = !enableBioValue.value
                    }
                )
            }
        }
    } else {
        // Uses raw dp and sp values with no scale(), so its sizes do not follow the scaling
        // applied to the login card.
        Column(
            modifier = modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Spacer(modifier = Modifier.height(16.dp))
            Text(
                text = LanguageUtils.getUiString(R.string.a_wallet_wallet_security_code),
                style = TextStyle(
                    color = localTheme.current.fontT1,
                    fontSize = 16.sp,
                    fontWeight = FontWeight(700),
                    textAlign = TextAlign.Center,
                )
            )
            Spacer(modifier = Modifier.height(16.dp))
            // Computed before the field but read only by BlueButton below; it is the same
            // non-empty test the login card uses to enable its check button.
            val isInputActive = securityCodeValue.value.text.isNotEmpty()
            PasswordInput(
                textFieldValue = securityCodeValue.value,
                errorState = errorShown.value,
                autoFocus = false,
                onAmountChange = {
                    errorShown.value = false
                    securityCodeValue.value = it
                }
            )
            if (errorShown.value) {
                forgetCodeContent()
            }
            Spacer(modifier = Modifier.height(16.dp))
            if (showEnableBio) {
                EnableBox(
                    enabled = enableBioValue.value,
                    title = LanguageUtils.getUiString(R.string.a_wallet_wallet_enable_bio),
                    onClick = {
                        enableBioValue.value = !enableBioValue.value
                    }
                )
                Spacer(modifier = Modifier.height(20.dp))
            }
            // The arguments are positional: modifier, localized confirm label, then isInputActive,
            // followed by the trailing click lambda.
            BlueButton(
                Modifier
                    .fillMaxWidth()
                    .padding(
                        horizontal = 14.dp
                    ),
                LanguageUtils.getUiString(R.string.buttons_confirm),
                isInputActive
            ) {
                // The same arguments as the login card's check button, so both layouts submit and
                // flag wrong codes in the same way.
                submitSecurityCode(
                    needVerify = needCheck,
                    onVerifyPassword = passwordValidator,
                    onEnter = passwordSucceed,
                    codeState = securityCodeValue,
                    hapticFeedback = localHapticFeedback,
                    wrongState = errorShown
                )
            }
            // Bottom padding that closes the plain column.
            Spacer(modifier = Modifier.height(24.dp))
        }
    }
}

// "Forget security code" hint shown under the code field after a wrong code. The callers pass a
// number (3) whose meaning nothing here tells; it does not change the hint.
@Composable
fun ForgetCodeView(type: Int) {
    // The colour is a fixed value rather than a theme colour, while the font size still goes
    // through scale().
    Text(
        text = LanguageUtils.getUiString(R.string.a_forget_security_code),
        style = TextStyle(color = Color(0xFF615EFC), fontSize = 14.sp.scale())
    )
}
