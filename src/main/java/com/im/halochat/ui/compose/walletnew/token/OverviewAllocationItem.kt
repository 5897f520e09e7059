/*
 * Draws one clickable list row with a leading circular image, a title and subtitle, a
 * right-aligned value and sub-value, and a trailing arrow; a helper also passes an index plus one
 * to a callback. The caller supplies every string and the click handler, and the theme supplies
 * the text colours. A tap anywhere in the row calls onClick.
 */
package com.im.halochat.ui.compose.walletnew.token

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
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
import coil3.compose.AsyncImage
import com.im.halochat.R
import com.im.halochat.ui.compose.compositionLocal.localTheme
import com.im.halochat.ui.compose.ext.cdp
import com.im.halochat.ui.compose.ext.csp

// Forwards the next index to the callback.
private fun overviewContentLambda(function: (Int) -> Unit, i: Int) {
    // For example, i = 0 calls function(1), and i = 4 calls function(5).
    function(i + 1)
}

// A clickable row that shows a local icon (when iconRes > 0) or a remote image,
// followed by a title/subtitle column, a value/subValue column and an arrow.
@Composable
private fun AllocationItem(
    imageUrl: String,
    iconRes: Int= -1,
    title: String,
    subtitle: String,
    value: String,
    subValue: String,
    onClick: () -> Unit
) {
    // The theme is read from the composition local; fontT1 colours the primary lines and fontT5
    // colours the secondary lines.
    val theme = localTheme.current
    // clickable comes before padding, so the touch area includes the padding. height(42.dp) comes
    // after the padding, so it fixes only the content height, and the row is 42 + 2 × 14 = 70dp
    // tall.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 14.dp)
            .height(42.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {

        // Both the default of -1 and 0 fall through to the remote image. Any positive resource id
        // is drawn locally, and imageUrl is then ignored.
        if (iconRes>0) {
            Image(
                painter = painterResource(iconRes),
                contentDescription = title,
                modifier = Modifier
                    .size(40.cdp())
                    .clip(CircleShape))
        } else {
            // Coil loads the URL asynchronously. No placeholder or error painter is given, so the
            // 40-unit circle stays blank until the load succeeds.
            AsyncImage(
                model = imageUrl,
                contentDescription = title,
                modifier = Modifier
                    .size(40.cdp())
                    .clip(CircleShape)
            )
        }

        Spacer(modifier = Modifier.width(12.dp))

        // weight(1f) gives this column all the leftover width, which pushes the value column and
        // the arrow to the right edge.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                title,
                style = TextStyle(
                    color = theme.fontT1,
                    fontSize = 14.csp(),
                    fontWeight = FontWeight(600),
                )
            )
            Spacer(modifier = Modifier.height(4.dp))
            Text(
                subtitle,
                style = TextStyle(
                    color = theme.fontT5,
                    fontSize = 12.csp(),
                    fontWeight = FontWeight(500),
                )
            )
        }



        // This column has no weight, so it takes only the width of its longer text, and
        // Alignment.End right-aligns both lines.
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.End
        ) {
            Text(
                value,
                style = TextStyle(
                    color = theme.fontT1,
                    fontSize = 14.csp(),
                    fontWeight = FontWeight(600),
                )
            )
            Spacer(modifier = Modifier.height(4.dp))
            Text(
                subValue,
                style = TextStyle(
                    color = theme.fontT5,
                    fontSize = 12.csp(),
                    fontWeight = FontWeight(500),
                )
            )
        }

        Spacer(modifier = Modifier.width(8.dp))
        // The arrow is always shown, even when the row has no extra detail to open.
        Image(
            painter = painterResource(R.drawable.ic_arrow_right),
            modifier = Modifier.size(16.cdp()),
            contentDescription = "arrow"
        )
    }
}
