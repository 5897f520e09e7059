/*
 * Draws a fixed-height, centered panel for fingerprint confirmation: a title, a tappable
 * fingerprint icon, a hint line and a text link for switching to password entry. The panel holds
 * no state and only forwards taps to the two callbacks, so the caller handles any fingerprint
 * check or screen switch.
 */
package com.im.halochat.ui.compose.common

import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.cdp
import com.im.halochat.ui.compose.ext.crdp
import com.im.halochat.ui.compose.ext.csp
import androidx.compose.material3.Text

/**
 * Both callbacks default to no-ops, so a caller that omits one gets a control that does nothing
 * when tapped.
 */
@Composable
fun FingerprintScreen(modifier: Modifier = Modifier, onTouch: () -> Unit = {}, usePassword: () -> Unit = {}) {
    // The caller's modifier comes first in the chain, ahead of the fixed 336 dp height and 16 dp
    // padding.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .height(336.dp)
            .padding(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Colors are read from LocalTheme.current, so all three texts follow whichever theme is
        // provided higher in the composition, and strings are looked up through LanguageUtils.
        Text(
            text = LanguageUtils.getUiString(R.string.a_wallet_wallet_fingerprint),
            style = TextStyle(
                fontSize = 16.sp,
                fontWeight = FontWeight(700),
                color = LocalTheme.current.fontT1,
                textAlign = TextAlign.Center,
            )
        )
        Spacer(modifier = Modifier.height(76.dp))
        // The clip comes before clickable, so the touch ripple stays inside the rounded corners.
        Image(
            painter = painterResource(id = R.drawable.icon_wallet_fingerprint),
            contentDescription = "",
            modifier = Modifier
                .size(64.cdp())
                .clip(RoundedCornerShape(10.crdp()))
                .clickable { onTouch() }
        )
        Spacer(modifier = Modifier.height(20.dp))
        // This hint has no click handler; only the icon above triggers onTouch.
        Text(
            text = LanguageUtils.getUiString(R.string.a_wallet_wallet_touch),
            modifier = Modifier
                .clip(RoundedCornerShape(3.dp)),
            style = TextStyle(
                fontSize = 12.csp(),
                fontWeight = FontWeight(500),
                color = LocalTheme.current.fontT5,
                textAlign = TextAlign.Center,
            )
        )
        Spacer(modifier = Modifier.height(56.dp))
        // The click area is the text's own wrapped bounds, not the full panel width.
        Text(
            text = LanguageUtils.getUiString(R.string.a_wallet_wallet_password),
            modifier = Modifier.clickable { usePassword() },
            style = TextStyle(
                fontSize = 12.csp(),
                fontWeight = FontWeight(600),
                color = LocalTheme.current.zise,
                textAlign = TextAlign.Center,
            )
        )
        // Keeps the link away from the lower edge of the fixed-height panel.
        Spacer(modifier = Modifier.height(20.dp))
    }
}
