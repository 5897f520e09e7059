/*
 * Draws one full-width row whose icon and red label sit centred together on the theme's white
 * background, painted in the given shape or a plain rectangle, and calls onClick when tapped. The
 * defaults render a leave-group action.
 */
package com.im.halochat.ui.compose.group.groupSetting

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.im.halochat.R
import com.im.halochat.ui.compose.compositionLocal.localTheme
import com.im.halochat.ui.compose.ext.scale

// A tappable row with a centred icon and label.
@Composable
fun ManageGroupItem(
    modifier: Modifier = Modifier,
    iconId: Int = R.drawable.icon_group_leave,
    details: String = "Leave Group",
    shape: Shape? = null,
    onClick: () -> Unit = {},
) {
    // Reading localTheme.current here makes the row recompose with new colours whenever a
    // different theme is provided above it.
    val theme = localTheme.current

    // The caller's modifier comes first, so its padding or offsets wrap the fixed scaled 48dp row;
    // a null shape falls back to RectangleShape, giving square corners.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .height(scale(48.dp))
            .background(
                theme.white, shape
                    ?: RectangleShape
            )
            .clickable { onClick() },
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The icon stays at a fixed 15dp, unlike the row height, which goes through scale.
        Image(
            painter = painterResource(iconId),
            contentDescription = "",
            modifier = Modifier.size(15.dp)
        )

        // Arrangement.Center centres the icon, this 8dp gap and the label as one group.
        Spacer(modifier = Modifier.width(8.dp))

        // The label is only as wide as its text, so TextAlign.Center changes little for single
        // lines; the row's arrangement does the centring.
        Text(
            text = details,
            style = TextStyle(
                color = theme.fontRed,
                fontSize = 14.sp,
                fontWeight = FontWeight(600),
                textAlign = TextAlign.Center,
            )
        )
    }
}
