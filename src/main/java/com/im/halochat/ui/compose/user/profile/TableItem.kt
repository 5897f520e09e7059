/*
 * Renders one selectable tab label whose look depends only on checkState, which the caller owns
 * and must update from onClick. The checked flag picks a target text color, animateColorAsState
 * eases toward it, and a bar appears under the title.
 */
package com.im.halochat.ui.compose.user.profile

import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.im.halochat.theme.tipsBg
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.notIndicationClick
import com.im.halochat.ui.compose.ext.scale

// Tab header: a centered title whose color animates with the checked state,
// with a short underline bar shown while checked.
@Composable
fun TableItem(
    modifier: Modifier = Modifier,
    checkState: Boolean = false,
    title: String = "",
    onClick: () -> Unit,
) {
    // Checked uses the fixed tipsBg color, while unchecked reads bioTextColor from the current
    // theme.
    val bgColor = if (checkState) tipsBg else LocalTheme.current.bioTextColor
    // Reading animeColor.value inside the Text style makes the Text recompose on each animation
    // frame until the color settles.
    val animeColor: State<Color> = animateColorAsState(bgColor, label = "")
    Column(
        modifier = Modifier
            .notIndicationClick(
                indication = null,
                interactionSource = remember { MutableInteractionSource() }
            ) {
                onClick()
            },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // One line with ellipsis keeps a long title from growing the tab's height.
        Text(title, overflow = TextOverflow.Ellipsis, maxLines = 1, style = TextStyle(
            fontSize = scale(14.sp),
            color = animeColor.value,
            textAlign = TextAlign.Center,
            fontWeight = FontWeight(500),
        ))
        // The spacer is drawn in both states, so the title stays put when the bar appears. Only
        // the column's height grows, by the bar's height.
        Spacer(modifier = Modifier.height(8.dp))
        // The 24dp corner radius exceeds half the bar's height, so both ends are fully rounded.
        if (checkState) {
            Box(
                Modifier
                    .width(scale(12.dp))
                    .height(scale(1.6.dp))
                    .clip(RoundedCornerShape(24.dp))
                    .background(LocalTheme.current.personalTextColor)
            )
        }
    }
}
