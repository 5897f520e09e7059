/*
 * Draws a centred label flanked by optional horizontal lines that fade to transparent at their
 * outer ends, as a divider between chat content. GradientDividerWithText lays out a Row of left
 * line, text and right line, and GradientLine paints each line as a thin box with a horizontal
 * gradient. Colours come from localTheme unless the caller passes a text colour.
 */
package com.im.halochat.ui.compose.chat.chatWidgets

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.im.halochat.ui.compose.compositionLocal.localTheme
import com.im.halochat.ui.compose.ext.scale

/**
 * When showLine is false only the text remains, and Arrangement.Center keeps it centred. A null
 * textColor falls back to the theme's fontT5.
 */
@Composable
fun GradientDividerWithText(
    text: String,
    textColor: Color? = null,
    modifier: Modifier = Modifier,
    showLine: Boolean = true,
    lineHeight: Dp = 1.dp,
    paddingHorizontal: Dp = 16.dp,
) {

    // The caller's modifier is applied first; the 15dp top and 5dp bottom padding then add 20dp of
    // vertical space around the label.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(top = 15.dp)
            .padding(bottom = 5.dp)
            .padding(horizontal = paddingHorizontal),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Left gradient line, fading in towards the text
        if (showLine) GradientLine(
            listOf(
                localTheme.current.timeLineGray.copy(alpha = 0f),
                localTheme.current.timeLineGray
            ),
            lineHeight,
            Modifier.weight(1f)
        )

        // Both lines take weight 1f, so they split the width left over after the text and its 12dp
        // side gaps equally.
        Text(
            text = text,
            modifier = Modifier.padding(horizontal = 12.dp),
            style = TextStyle(
                color = textColor ?: localTheme.current.fontT5,
                fontSize = 12.sp.scale,
                fontWeight = FontWeight.Medium
            )
        )

        // Right gradient line, fading out away from the text
        if (showLine) GradientLine(
            listOf(
                localTheme.current.timeLineGray,
                localTheme.current.timeLineGray.copy(alpha = 0f)
            ),
            lineHeight,
            Modifier.weight(1f)
        )
    }
}

/**
 * The Box has no content, so its width comes entirely from the modifier; without a width such as
 * weight it collapses to zero.
 */
@Composable
fun GradientLine(colors: List<Color>, height: Dp, modifier: Modifier = Modifier) {
    // With two colours the gradient runs evenly from the first at the left edge to the second at
    // the right edge.
    Box(
        modifier
            .height(height)
            .background(Brush.horizontalGradient(colors))
    )
}
