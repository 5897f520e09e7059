/*
 * Draws a rounded, clickable box filled with a linear gradient, with an optional border, that
 * shows either a small spinner or a centred row of an optional left icon, text and an optional
 * right icon. Clicks and the colourful gradient are active only when the button is enabled and not
 * loading. Otherwise a gray gradient is used and clicks are ignored. Text colour falls back to the
 * app theme's font colour, which is observed as state so the button redraws when the theme
 * changes.
 */
package com.im.halochat.ui.compose.common

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.im.halochat.theme.ThemeManager
import com.im.halochat.ui.compose.ext.notIndicationClick
import com.im.halochat.ui.compose.ext.scale

@Composable
fun GradientButton(
    text: String,
    modifier: Modifier = Modifier,
    fontSize: TextUnit =  scale(16.sp),
    fontColor: Color? = null,
    leftIcon: Painter? = null,
    rightIcon: Painter? = null,
    iconSize: Dp = scale(20.dp),
    spacing: Dp = scale(3.dp),
    cornerRadius: Dp = scale(24.dp),
    gradientColors: List<Color> = listOf(
        Color(0xFF4CAF50),
        Color(0xFF81C784),
        Color(0xFF388E3C)
    ),
    enabled: Boolean = true,
    loading: Boolean = false,
    tint: Color? = null,
    borderWidth: Dp? = null,
    borderColor: Color? = null,     // 边框颜色
    fontWeight: FontWeight? = null,
    contentPadding: PaddingValues = PaddingValues(horizontal = 16.dp, vertical = 10.dp),
    onClick: () -> Unit
) {
    // Loading is treated like disabled here, so enabled=true with loading=true still paints the
    // gray gradient.
    val brush = if (enabled && !loading) {
        Brush.linearGradient(gradientColors)
    } else {
        Brush.linearGradient(listOf(Color.LightGray, Color.Gray)) // 禁用态颜色
    }
    // collectAsState subscribes this composable to the theme flow, so a theme switch recomposes
    // the button with the new font colour.
    val themeState = ThemeManager.themeState.collectAsState().value
    // This shadows the parameter. A null argument resolves to the theme colour and keeps it
    // non-null for the copy() below.
    val fontColor = fontColor ?: themeState.fontColor

    // Padding comes last in the chain, so it sits inside the background and the click area, and
    // the whole padded box responds to taps.
    Box(
        modifier = modifier
            .let { mod ->
                if (borderWidth != null && borderColor != null) {
                    // A border is added only when both width and colour are given. It uses the
                    // same rounded shape as the background so their corners match.
                    mod.border(borderWidth, borderColor, RoundedCornerShape(cornerRadius))
                } else mod
            }
            .background(
                brush = brush,
                shape = RoundedCornerShape(cornerRadius)
            )
            .notIndicationClick(enabled = enabled && !loading) { onClick() }
            .padding(contentPadding),
        contentAlignment = Alignment.Center
    ) {
        // While loading, the spinner replaces the icons and text entirely. Its 20dp size is fixed
        // and not passed through scale().
        if (loading) {
            CircularProgressIndicator(
                modifier = Modifier.size(20.dp),
                color = Color.White,
                strokeWidth = 2.dp
            )
        } else {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Center
            ) {
                // The gap is added only together with an icon, so a text-only button has no stray
                // spacing.
                leftIcon?.let { painter ->
                    Image(
                        painter = painter,
                        contentDescription = null,
                        modifier = Modifier.size(iconSize),
                        colorFilter = tint?.let { ColorFilter.tint(it) }
                    )
                    Spacer(Modifier.width(spacing))
                }

                Text(
                    text = text,
                    style = TextStyle(
                        color = if (enabled) fontColor else fontColor.copy(alpha = 0.5f),
                        fontSize = fontSize,
                        fontWeight = fontWeight ?: FontWeight.W400
                    )
                )

                rightIcon?.let { painter ->
                    Spacer(Modifier.width(spacing))
                    // The same optional tint is applied to both icons. A null tint leaves the
                    // painter's own colours unchanged.
                    Image(
                        painter = painter,
                        contentDescription = null,
                        modifier = Modifier.size(iconSize),
                        colorFilter = tint?.let { ColorFilter.tint(it) }
                    )
                }
            }
        }
    }
}
