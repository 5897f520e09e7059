/*
 * Draws one fixed-size tile for managing group members: a clickable circle holding an add or
 * remove icon, above a one-line name. The isAdd flag chooses between the two drawables. Colours
 * are read from LocalTheme.current when the tile is composed. Only the circle calls onClick; the
 * name label does not.
 */
package com.im.halochat.ui.compose.group.groupSetting

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.im.halochat.R
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.roundedScale

// A single member tile: an add or remove icon inside a circular button,
// with a member name below it.
@Composable
fun ManageMembers(
    isAdd: Boolean = false,
    memberName: String = "",
    onClick: () -> Unit = {}
) {
    // The 44 by 53 dp bounds are fixed, so the label gets only what the circle and spacer leave:
    // 53 - 34 - 4 = 15 dp.
    return Column(
        modifier = Modifier.size(44.dp, 53.dp).clip(RoundedCornerShape(3.dp.roundedScale())),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Clipping to CircleShape comes before background and clickable, so both the fill and the
        // press ripple stay inside the circle.
        Box(
            modifier = Modifier.size(34.dp).clip(CircleShape).background(LocalTheme.current.fontT2).clickable { onClick.invoke() },
            contentAlignment = Alignment.Center
        ) {
            // A 16 dp icon centred in the 34 dp circle leaves 9 dp on each side.
            Image(
                painter = painterResource(
                    if (isAdd) R.drawable.icon_group_add else R.drawable.icon_group_remove,
                ),
                contentDescription = "",
                modifier = Modifier.size(16.dp)
            )
        }

        Spacer(modifier = Modifier.height(4.dp))

        // The label fills the 44 dp width and is held to one ellipsized line, so a long name
        // cannot push the tile taller.
        Text(
            text = memberName,
            modifier = Modifier.fillMaxWidth(),
            style = TextStyle(
                fontSize = 11.sp,
                fontWeight = FontWeight(500),
                color = LocalTheme.current.fontT1,
                textAlign = TextAlign.Center,
            ),
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
    }
}
