/*
 * Draws one tappable popup-menu row with an icon followed by a title, and calls the caller's
 * onClick when any part of the row is tapped. When the caller passes no icon or color, the row
 * uses a wallet edit drawable and the theme's fontT1 color.
 */
package com.im.halochat.ui.compose.wallet

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.im.halochat.R
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.cdp

/**
 * The default color is read from LocalTheme during composition, so it follows whichever theme is
 * provided where the item is placed.
 */
@Composable
fun PopMenuItem(
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
    icon: Int = R.drawable.icon_wallet_menu_edit,
    title: String,
    color: Color = LocalTheme.current.fontT1
) {
    // The clickable modifier comes after the fixed 130 by 42 dp size, so taps register across the
    // whole row, not just the icon and text.
    Row(
        modifier = modifier
            .width(130.dp)
            .height(42.dp)
            .clickable { onClick() },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Spacer(modifier = Modifier.width(16.dp))
        Image(
            painter = painterResource(id = icon),
            modifier = Modifier
                .size(20.cdp())
                .clip(RoundedCornerShape(3.dp)),
            contentDescription = ""
        )
        // Together with the 16 dp leading spacer, this fixes the title's start at the 16 dp inset,
        // plus the icon width, plus 11 dp.
        Spacer(modifier = Modifier.width(11.dp))
        Text(
            text = title,
            style = TextStyle(
                color = color,
                fontSize = 13.sp,
                fontWeight = FontWeight(500)
            )
        )
    }
}
