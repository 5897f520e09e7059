/*
 * Draws one full-width, single-line row for wallet screens: an optional leading icon, a title, and
 * trailing items pushed to the right edge, with an optional divider underneath. The outer Column
 * supplies the clipping and background. The inner Row carries the click handling, the padding and
 * the horizontal layout. Colours fall back to the current theme read from ThemeManager, so the
 * cell recomposes whenever that theme state changes.
 */
package com.im.halochat.ui.compose.walletnew.common

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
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
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.im.halochat.R
import com.im.halochat.theme.ThemeManager
import com.im.halochat.ui.compose.common.HaloImageView
import com.im.halochat.ui.compose.common.ImageSource
import com.im.halochat.ui.compose.ext.cdp
import com.im.halochat.ui.compose.ext.scale

/**
 * Every parameter except title is optional. A null colour or shape falls back to a theme colour or
 * a plain rectangle. When rightContent is given, it replaces rightText entirely.
 */
@Composable
fun WalletCommonCell(
    title: String,
    leftImage: Painter? = null,
    rightText: String? = null,
    rightImage: Painter? = null,
    showDivider: Boolean = true,
    showArrow: Boolean = true,
    backgroundColor: Color? = null,
    rightTextColor: Color? = null,
    shape: Shape? = null,
    rightContent: (@Composable () -> Unit)? = null,
    onClick: (() -> Unit)? = null,
) {
    val themeState by ThemeManager.themeState.collectAsState()
    // Clip runs before background so the fill takes the given shape; with no shape, RectangleShape
    // leaves the corners square.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(shape = shape ?: RectangleShape)
            .background(backgroundColor ?: themeState.backgroundCell),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        val interactionSource = remember { MutableInteractionSource() }
        // Keyed on onClick, so passing a new lambda rebuilds the action. The Row is made clickable
        // even when onClick is null; a tap then just runs a null-safe call that does nothing.
        val clickAction = remember<() -> Unit>(onClick) { { onClick?.invoke() } }

        Row(
            modifier = Modifier
                .fillMaxWidth()
                // Click without ripple indication
                .clickable(interactionSource = interactionSource, indication = null, onClick = clickAction)
                .padding(horizontal = 16.dp.scale(), vertical = 14.dp.scale()),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            if (leftImage != null) {
                Image(
                    modifier = Modifier.size(size = 24.dp.scale()),
                    painter = leftImage,
                    contentDescription = null
                )
                Spacer(modifier = Modifier.width(12.dp.scale()))
            }
            Text(
                text = title,
                style = MaterialTheme.typography.bodyMedium.copy(
                    color = themeState.fontColor,
                    fontSize = 14.sp.scale(),
                    fontWeight = FontWeight.Medium
                ),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
            // The weighted spacer takes whatever width the unweighted children leave after they
            // are measured, which pushes the trailing text, image and arrow to the right end of
            // the row.
            Spacer(modifier = Modifier.weight(1f))
            // The right-side slot shows custom content first. rightText appears only when
            // rightContent is null, and the 6dp spacer after it is added only together with that
            // text.
            if (rightContent != null) {
                rightContent()
            } else if (rightText != null) {
                Text(
                    text = rightText,
                    style = MaterialTheme.typography.bodyMedium.copy(
                        color = rightTextColor ?: themeState.fontColor,
                        fontSize = 14.sp.scale(),
                    ),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
                Spacer(modifier = Modifier.width(6.dp.scale()))
            }
            // The right image does not depend on the slot above, so it can appear alongside either
            // custom content or text, always before the arrow.
            if (rightImage != null) {
                Image(
                    modifier = Modifier.size(size = 18.dp.scale()),
                    painter = rightImage,
                    contentDescription = null
                )
                Spacer(modifier = Modifier.width(6.dp.scale()))
            }

            if (showArrow) {
                HaloImageView(
                    modifier = Modifier.size(6.cdp(), 10.cdp()),
                    source = ImageSource.DrawableRes(R.drawable.ic_add_arrow_forward)
                )
            }
        }
        if (showDivider) {
            // The divider sits outside the Row, so it runs below the padded content rather than
            // inside it. It starts 50dp in, and its inset and thickness are fixed dp values that
            // are not passed through scale().
            HorizontalDivider(
                modifier = Modifier.padding(start = 50.dp),
                thickness = 0.8.dp,
                color = Color(0xFFF7F7F7)
            )
        }

    }
}
