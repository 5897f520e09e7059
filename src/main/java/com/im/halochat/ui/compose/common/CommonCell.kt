/*
 * Draws a full-width list row: optional leading content and icon, a title that fills the spare
 * width, optional trailing content or text, a trailing icon and an arrow, and an optional divider
 * below. Colors that are not passed in fall back to the current ThemeManager theme state. Taps on
 * the row call onClick through notIndicationClick.
 */
package com.im.halochat.ui.compose.common

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.im.halochat.R
import com.im.halochat.theme.ThemeManager
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.notIndicationClick
import com.im.halochat.ui.compose.ext.scale

/**
 * Sizes in the defaults for the icon modifier and content padding go through scale(), but
 * dividerStartDp and dividerEndDp are used as given. The default title color comes from
 * LocalTheme, not from themeState.
 */
@Composable
fun CommonCell(
    title: String,
    leftImage: Painter? = null,
    leftImageModifier: Modifier = Modifier.padding(end = scale(12.dp)).size(scale(24.dp)),
    rightText: String? = null,
    rightImage: Painter? = null,
    showDivider: Boolean = true,
    showArrow: Boolean = true,
    backgroundColor: Color? = null,
    rightTextColor: Color? = null,
    shape: Shape? = null,
    dividerStartDp: Dp = 50.dp,
    dividerEndDp: Dp = 0.dp,
    contentPaddingValues: PaddingValues = PaddingValues(horizontal = scale(16.dp), vertical = scale(14.dp)),
    titleTextStyle: TextStyle = MaterialTheme.typography.bodyMedium.copy(
        color = LocalTheme.current.fontColor,
        fontSize = scale(14.sp),
        fontWeight = FontWeight.Medium
    ),
    leftContent: @Composable (() -> Unit)? = null,
    rightContent: @Composable (() -> Unit)? = null,
    onClick: (() -> Unit)? = null
) {
    // Collecting the StateFlow here makes the cell recompose when the theme changes, so the
    // background and right-text fallbacks follow it.
    val themeState by ThemeManager.themeState.collectAsState()
    // Clipping comes before background, so a rounded shape also trims the fill. In the reverse
    // order the corners would still be painted as a rectangle.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(shape ?: RectangleShape)
            .background(backgroundColor ?: themeState.backgroundCell),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Row content
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .notIndicationClick(onClick = { onClick?.invoke() })
                .padding(contentPaddingValues),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Both leading slots can appear together, with leftContent drawn before the image.
            if (leftContent != null) {
                leftContent()
            }
            if (leftImage != null) {
                Image(
                    painter = leftImage,
                    contentDescription = null,
                    modifier = leftImageModifier
                )
            }
            // weight(1f) gives the title all the width the other children leave. This pushes the
            // trailing items to the right edge, and a long title wraps instead of crowding them
            // out.
            Text(
                text = title,
                modifier = Modifier.weight(1f),
                style = titleTextStyle
            )
            // When both are given, rightContent wins and rightText is ignored. Each branch leaves
            // a 6 dp gap before whatever follows, through the Box padding or the Spacer.
            if (rightContent != null) {
                Box(Modifier.padding(end = scale(6.dp))) {
                    rightContent()
                }
            } else if (rightText != null) {
                Text(
                    text = rightText,
                    style = MaterialTheme.typography.bodyMedium.copy(
                        color = rightTextColor ?: themeState.fontColor,
                        fontSize = scale(14.sp)
                    )
                )
                Spacer(modifier = Modifier.width(scale(6.dp)))
            }
            // The right image shows no matter which trailing branch ran, so it can sit after
            // custom content or text.
            if (rightImage != null) {
                Image(
                    painter = rightImage,
                    contentDescription = null,
                    modifier = Modifier.padding(end = scale(6.dp)).size(scale(18.dp))
                )
            }
            // The arrow is on by default, so a row with no navigation must pass showArrow = false.
            if (showArrow) {
                Image(
                    painter = painterResource(id = R.drawable.ic_arrow_right),
                    contentDescription = null,
                    modifier = Modifier.size(scale(20.dp))
                )
            }
        }
        // Bottom divider with start and end padding
        if (showDivider) {
            // The divider sits inside the clipped column, so a rounded shape also trims it. Its
            // color is fixed and does not come from the theme.
            HorizontalDivider(
                modifier = Modifier.padding(start = dividerStartDp, end = dividerEndDp),
                color = Color(0xFFF7F7F7)
            )
        }
    }
}
