/*
 * Draws a fixed placeholder header for a personal homepage: a circular image from a local resource
 * next to a single localized caption. It reads no user data, so the caller controls only
 * placement, through the modifier. Most sizes go through the project's scale extension, and the
 * caption colour comes from the current theme.
 */
package com.im.halochat.ui.compose.user.profile

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import coil3.compose.AsyncImage
import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.scale

// Empty-state info block of the personal homepage: a deleted-account avatar
// beside a localized caption.
@Composable
fun PersonalHomeEmptyInfo(
    modifier: Modifier = Modifier,
) {
    // Modifiers apply in order, so the rounded clip covers only the area inside the 16 dp
    // horizontal padding. Since nothing here draws a background, the clip only trims the children.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp.scale, vertical = 0.dp)
            .clip(RoundedCornerShape(16.dp)),
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Bottom alignment has no visible effect while the avatar and the caption column share
            // the same 85 dp scaled height. It starts to matter only if one of those heights
            // changes.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Bottom
            ) {
                //头像
                AsyncImage(
                    model = R.mipmap.deleted,
                    contentDescription = "",
                    modifier = Modifier
                        .size(85.dp.scale)
                        .clip(CircleShape)
                        .border(2.dp.scale, Color.White, CircleShape),
                    error = painterResource(R.drawable.img_bg_1),
                    contentScale = ContentScale.Crop
                )
                // The column's height matches the avatar's size, so centring it vertically puts
                // the caption level with the avatar's middle instead of its top edge.
                Column(
                    modifier = Modifier
                        .padding(start = 10.dp)
                        .height(85.dp.scale),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.Start
                ) {
                    // Reading the colour from LocalTheme.current during composition means this
                    // text recomposes when the theme changes. FontWeight(700) is the same as
                    // FontWeight.Bold.
                    Text(
                        text = LanguageUtils.getUiString(R.string.a_personal_deleted_account),
                        style = TextStyle(
                            color = LocalTheme.current.personalTextColor,
                            fontSize = 20.sp.scale,
                            fontWeight = FontWeight(700)
                        )
                    )
                }
            }
        }
    }
}
