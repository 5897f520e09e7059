/*
 * Lays out a centred notice: an illustration, a bold title, an explanatory line, a full-width
 * settings button and a closing line of text. All text comes from LanguageUtils and all colours
 * from LocalTheme. Two private helpers each assign a new value to a MutableState, one holding a
 * TextFieldValue and one holding an AuthenticationState.
 */
package com.im.halochat.ui.compose.common

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.cdp
import com.im.halochat.ui.compose.ext.csp

/**
 * The layout is fixed and keeps no state. Image and font sizes go through the cdp and csp
 * extensions, while the gaps are plain dp. The fixed spacers add 12 + 12 + 8 + 20 + 20 + 4 = 76dp
 * of vertical gap in total.
 */
@Composable
fun NoSettingsSecurityCode(modifier: Modifier = Modifier) {
    // The caller's modifier is applied before fillMaxWidth, so this column always takes the full
    // available width.
    Column(modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
        Spacer(Modifier.height(12.dp))
        Image(
            painter = painterResource(id = R.drawable.wallet_no_setting),
            contentDescription = "",
            modifier = Modifier.size(112.cdp())
        )
        Spacer(Modifier.height(12.dp))

        // 标题 16sp
        Text(
            text = LanguageUtils.getUiString(R.string.a_wallet_wallet_security_code),
            style = TextStyle(
                color = LocalTheme.current.fontT1,
                fontSize = 16.csp(),
                fontWeight = FontWeight(700),
                textAlign = TextAlign.Center
            )
        )
        Spacer(Modifier.height(8.dp))

        Text(
            text = LanguageUtils.getUiString(R.string.a_extracted_please_set_up_your_security_co),
            style = TextStyle(
                color = LocalTheme.current.fontT1,
                fontSize = 13.csp(),
                fontWeight = FontWeight(500),
                textAlign = TextAlign.Center
            )
        )
        // The button is given full width and then padded by 14dp, so it sits inset 14dp from each
        // side of the column.
        Spacer(Modifier.height(20.dp))

        // 设置按钮
        BlueButton(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 14.dp),
            title = LanguageUtils.getUiString(R.string.profile_settings),
            onClick = {}
        )
        // The closing text sets no textAlign, so its centring comes only from the column's
        // horizontal alignment.
        Spacer(Modifier.height(20.dp))

        // 稍后通知
        Text(
            text = LanguageUtils.getUiString(R.string.a_wallet_notification_later),
            style = TextStyle(
                color = LocalTheme.current.fontT1,
                fontSize = 14.csp(),
                fontWeight = FontWeight(600)
            )
        )
        Spacer(Modifier.height(4.dp))
    }
}

/**
 * Writing to a MutableState recomposes whatever reads it. Under the default structural policy, an
 * equal value triggers no recomposition.
 */
private fun setSecurityCodeValue(state: MutableState<TextFieldValue>, value: TextFieldValue) {
    // TextFieldValue equality covers the text, selection and composition, so a value that only
    // moves the cursor still counts as a change.
    state.value = value
}

/**
 * Same as above: readers of this state recompose only when the new state differs from the current
 * one.
 */
private fun setAuthenticationState(state: MutableState<AuthenticationState>, value: AuthenticationState) {
    // Whether the new and current values count as equal is decided by AuthenticationState's own
    // equals.
    state.value = value
}
