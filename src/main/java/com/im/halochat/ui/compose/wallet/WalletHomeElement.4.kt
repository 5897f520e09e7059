/*
 * Draws one wallet action tile: a fixed-size column holding a round icon that forwards taps to the
 * caller's onClick, then a small gap and a caption.
 */
package com.im.halochat.ui.compose.wallet

import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.im.halochat.theme.haloT1
import com.im.halochat.ui.compose.ext.cdp
import com.im.halochat.ui.compose.ext.csp

// A small circular icon button with a caption beneath it.
@Composable
fun FunctionCard(
    modifier: Modifier = Modifier,
    iconRes: Int,
    label: String = "Receive",
    onClick: () -> Unit,
) {
    // The 64-high column must fit the 44 icon, the 4 gap and one caption line, and the 48 width
    // leaves a little room on each side of the icon.
    Column(
        modifier = modifier.width(48.cdp).height(64.cdp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Clip comes before clickable, so the press ripple is drawn inside the circle.
        Image(
            painter = painterResource(iconRes),
            contentDescription = "",
            modifier = Modifier.size(44.cdp).clip(CircleShape).clickable {
                onClick()
            }
        )
        // This gap uses plain dp, while the other sizes use the cdp extension.
        Spacer(modifier = Modifier.height(4.dp))
        // Unless the caller passes a label, the caption reads "Receive".
        Text(
            text = label,
            style = TextStyle(
                color = haloT1,
                fontSize = 12.csp,
                fontWeight = FontWeight(500),
            )
        )
    }
}
