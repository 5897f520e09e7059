/*
 * Renders a centred, stateless error panel. Its button and its cancel text only forward taps to
 * the caller's onRetry and onClose, so the caller decides what happens next; with the default
 * empty lambdas, both taps do nothing.
 */
package com.im.halochat.ui.compose.common

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.Text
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
import com.im.halochat.ui.compose.ext.csp

// Error panel shown when face authentication fails: face image, message, retry button and cancel link.
@Composable
fun AuthenticationError(
    modifier: Modifier = Modifier,
    onRetry: () -> Unit = {},
    onClose: () -> Unit = {}
) {
    // The caller's modifier comes first and fillMaxWidth is chained after it, so the panel always
    // spans the width the parent allows.
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Spacer(modifier = Modifier.height(12.dp))
        // The image size goes through cdp, while the spacers use plain dp.
        Image(
            painter = painterResource(R.drawable.face_error),
            contentDescription = "",
            modifier = Modifier.size(112.cdp())
        )
        Spacer(modifier = Modifier.height(12.dp))
        // The message colour is read from LocalTheme.current, so it follows whatever theme the
        // composition provides.
        Text(
            text = LanguageUtils.getUiString(R.string.a_extracted_face_not_recongnized),
            style = TextStyle(
                color = LocalTheme.current.fontT1,
                fontSize = 16.sp,
                fontWeight = FontWeight(700),
                textAlign = TextAlign.Center,
            )
        )
        Spacer(modifier = Modifier.height(20.dp))
        // Padding is applied after fillMaxWidth, so the button fills the width less 14dp on each
        // side.
        BlueButton(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 14.dp),
            title = LanguageUtils.getUiString(R.string.a_wallet_wallet_pay_try_face),
            onClick = { onRetry() }
        )
        Spacer(modifier = Modifier.height(20.dp))
        // The cancel text has no button styling and is made tappable by the modifier.
        Text(
            text = LanguageUtils.getUiString(R.string.buttons_cancel),
            modifier = Modifier.clip(RoundedCornerShape(3.dp)).clickable {
                onClose()
            },
            style = TextStyle(
                color = LocalTheme.current.fontT1,
                fontSize = 14.csp(),
                fontWeight = FontWeight(600),
            ),
        )
        // This small trailing gap keeps the cancel text off the panel's bottom edge.
        Spacer(modifier = Modifier.height(4.dp))
    }
}
