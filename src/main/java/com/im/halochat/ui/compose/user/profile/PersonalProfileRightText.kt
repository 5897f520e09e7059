/*
 * Draws a one-line profile label that ends in an ellipsis when too long, with a 13sp size passed
 * through scale() and a weight of 500.
 */
package com.im.halochat.ui.compose.user.profile

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.scale

// Single-line, centred profile label in the theme's personal user-info colour.
@Composable
fun PersonalProfileRightText(
    modifier: Modifier = Modifier,
    text: String,
) {
    // The colour comes from the theme provided higher in the composition.
    val theme = LocalTheme.current
    // With no wrapping and one line at most, long text is cut with an ellipsis rather than growing
    // taller.
    Text(
        overflow = TextOverflow.Ellipsis,
        softWrap = false,
        maxLines = 1,
        text = text,
        style = TextStyle(
            color = theme.personalUserinfoColor,
            fontSize = 13.sp.scale(),
            fontWeight = FontWeight(500),
            textAlign = TextAlign.Center
        )
    )
}
