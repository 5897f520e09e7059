/*
 * Checks an entered security code and shows a success panel. submitSecurityCode reads the code
 * from codeState and picks a verifier. It routes the boolean result to onSecurityCodeChecked,
 * which updates the shared wrongState flag and calls onEnter only on success.
 * AuthenticationSucceed stands apart: it stacks a title, image, message and confirm button in a
 * column and calls onClose when the button is pressed.
 */
package com.im.halochat.ui.compose.common

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.fenrovio.chat.wallet.sdk.HaloWalletSdk
import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.cdp
import com.im.halochat.ui.compose.ext.csp

// Submits the entered security code: when verification is required the code is checked either by the
// given verifier or by the wallet SDK, otherwise it is passed on directly.
internal fun submitSecurityCode(
	needVerify: Boolean,
	onVerifyPassword: ((String, (Boolean) -> Unit) -> Unit)?,
	onEnter: (String) -> Unit,
	codeState: MutableState<TextFieldValue>,
	hapticFeedback: HapticFeedback,
	wrongState: MutableState<Boolean>,
) {
	if (needVerify) {
		// The text is captured once, so the value checked and the value later passed to onEnter
		// are the same, even if codeState changes while a caller-supplied verifier is still
		// working.
		val code = codeState.value.text
		val onChecked: (Boolean) -> Unit = { success ->
			onSecurityCodeChecked(onEnter, code, hapticFeedback, wrongState, success)
		}
		// A caller-supplied verifier takes priority over the wallet SDK and may call back whenever
		// it finishes; both paths end in the same onChecked handling.
		if (onVerifyPassword != null) {
			onVerifyPassword.invoke(code) { success ->
				onChecked(success)
			}
		} else {
			// The SDK check returns its result directly, so success or failure is handled before
			// submitSecurityCode returns.
			onChecked(HaloWalletSdk.getInstance().checkPassword(code))
		}
	} else {
		// Without verification, wrongState and haptics are left untouched, and whatever text is
		// present, including an empty string, is forwarded.
		onEnter.invoke(codeState.value.text)
	}
}

// On success clears the error hint and forwards the code; on failure vibrates and shows the error hint.
private fun onSecurityCodeChecked(
	onEnter: (String) -> Unit,
	code: String,
	hapticFeedback: HapticFeedback,
	wrongState: MutableState<Boolean>,
	success: Boolean,
) {
	if (success) {
		// The flag is cleared before forwarding, so an error hint from an earlier failed attempt
		// does not stay visible.
		wrongState.value = false
		onEnter.invoke(code)
	} else {
		// On failure onEnter is never called and codeState is not cleared, so the user can edit
		// and resubmit.
		hapticFeedback.performHapticFeedback(HapticFeedbackType.Reject)
		wrongState.value = true
	}
}

@Composable
fun AuthenticationSucceed(
	modifier: Modifier = Modifier,
	onClose: () -> Unit = {}
) {
	Column(
		modifier = modifier.fillMaxWidth(),
		verticalArrangement = Arrangement.Top,
		horizontalAlignment = Alignment.CenterHorizontally
	) {
		Spacer(modifier = Modifier.height(16.dp))
		Text(
			text = LanguageUtils.getUiString(R.string.a_extracted_successfully),
			style = TextStyle(
				color = LocalTheme.current.fontT1,
				fontSize = 16.sp,
				fontWeight = FontWeight(700),
				textAlign = TextAlign.Center,
			)
		)

		Spacer(modifier = Modifier.height(14.dp))

		Image(
			painter = painterResource(id = R.drawable.wallet_pay_succeed),
			contentDescription = "",
			modifier = Modifier.size(136.cdp)
		)
		Text(
			text = LanguageUtils.getUiString(R.string.a_wallet_wallet_pay_succeed),
			modifier = Modifier
				.fillMaxWidth()
				.padding(horizontal = 32.dp),
			style = TextStyle(
				color = LocalTheme.current.fontT1,
				fontSize = 12.csp,
				fontWeight = FontWeight(500),
				textAlign = TextAlign.Center,
			)
		)
		Spacer(modifier = Modifier.height(20.dp))
		// onClose defaults to an empty lambda, so the button does nothing unless the caller passes
		// a handler.
		BlueButton(
			modifier = Modifier
				.fillMaxWidth()
				.padding(horizontal = 14.dp),
			title = LanguageUtils.getUiString(R.string.buttons_confirm),
			onClick = onClose
		)
		Spacer(modifier = Modifier.height(24.dp))
	}
}
