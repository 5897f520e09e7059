/*
 * Draws a full-width header row with a tappable icon, a bold 16sp label and a tappable 14sp label,
 * all colored from LocalTheme. Clicks go back to the caller through onLeftClick and onRightClick,
 * which do nothing by default.
 */
package com.im.halochat.ui.compose.wallet

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.im.halochat.R
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.cdp

// Top bar row: a clickable icon on the left, a centered title and a clickable label on the right.
@Composable
fun BottomTopBar(
  modifier: Modifier = Modifier,
  leftLabel: String = "Switch Account",
  rightLabel: String = "Manage",
  iconRes: Int = R.drawable.icon_close,
  onLeftClick: () -> Unit = {},
  onRightClick: () -> Unit = {}
) {
  // SpaceBetween puts the icon at the start, rightLabel at the end and leftLabel in the middle
  // with equal gaps, so leftLabel sits at the exact center only when the icon and rightLabel are
  // the same width.
  Row(
    modifier = modifier.fillMaxWidth(),
    horizontalArrangement = Arrangement.SpaceBetween,
    verticalAlignment = Alignment.CenterVertically
  ) {
    // onLeftClick is attached to this icon, not to the leftLabel text; clip comes before
    // clickable, so the press ripple is cut to the 3.dp rounded corners.
    Icon(
      painter = painterResource(iconRes),
      contentDescription = "",
      modifier = Modifier
        .size(20.cdp())
        .clip(RoundedCornerShape(3.dp))
        .clickable { onLeftClick() },
      tint = LocalTheme.current.fontT5
    )
    // leftLabel takes no clicks, and since the Text is sized to its content, textAlign only has an
    // effect when the text wraps.
    Text(
      text = leftLabel,
      style = TextStyle(
        color = LocalTheme.current.fontT1,
        fontSize = 16.sp,
        fontWeight = FontWeight(700),
        textAlign = TextAlign.Center
      )
    )
    // onRightClick fires only inside the text's own bounds, because no padding is added around it.
    Text(
      text = rightLabel,
      modifier = Modifier.clickable { onRightClick() },
      style = TextStyle(
        color = LocalTheme.current.fontT1,
        fontSize = 14.sp,
        fontWeight = FontWeight(500),
        textAlign = TextAlign.Center
      )
    )
  }
}
