/*
 * Renders a fixed-height row that holds an outlined cancel button and a confirm button, each
 * passing its click to the caller's callback. Only the confirm button reacts to the enabled flag,
 * and its colours come from the LocalTheme composition local.
 */
package com.im.halochat.ui.compose.wallet

import androidx.compose.foundation.background
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.cdp
import com.im.halochat.ui.compose.ext.crdp

// Bottom pair of wallet buttons: a cancel button and a confirm button
// laid out side by side in one row.
@Composable
fun WalletBottomButtons(modifier: Modifier = Modifier, cancelText: String, confirmText: String, enabled: Boolean = true, onCancel: () -> Unit = {}, onConfirm: () -> Unit = {}) {
// Both buttons take weight 1f, so they split the width equally and SpaceEvenly has no free space
// left to spread; the 16.dp spacer is the only gap between them.
Row(modifier.height(80.dp).fillMaxWidth(), Arrangement.SpaceEvenly, Alignment.CenterVertically) {
        OutlinedButton(
            onClick = onCancel,
            modifier = Modifier.height(44.cdp()).weight(1f),
            shape = RoundedCornerShape(10.crdp()),
            border = BorderStroke(1.dp, LocalTheme.current.generalGray)
        ) {
            Text(text = cancelText, style = TextStyle(color = LocalTheme.current.fontT1, fontSize= 14.sp, fontWeight = FontWeight(500)))
        }
        Spacer(Modifier.width(16.dp))
        // The caller's modifier is applied here as well as on the row. All button colours are
        // transparent, so the visible fill comes from the themed background modifier, which stays
        // drawn even when enabled is false.
        Button(
            onClick = onConfirm,
            modifier = modifier.height(44.cdp()).weight(1f).background(LocalTheme.current.zise, RoundedCornerShape(10.dp)),
            enabled = enabled,
            colors= ButtonDefaults.buttonColors(
                containerColor = Color.Transparent,
                contentColor = Color.Transparent,
                disabledContainerColor = Color.Transparent,
            )
        ) {
            // The text sets its own colour to white, so it stays readable even though the button's
            // content colour is transparent.
            Text(text = confirmText, color = Color.White, style = TextStyle(
                textAlign = TextAlign.Center, color = Color.White, fontSize = 16.sp, fontWeight = FontWeight(500),
            ))
        }
    }
}
